package biz.selvitia.app.features.gameprogress;

import unnamed.Provider3;
import unnamed.InstanceFactory;

public final class GameProgressRecordsViewModel_Factory implements InstanceFactory {
          private final Provider3 serviceApiProvider;

  private GameProgressRecordsViewModel_Factory(Provider3 serviceApiProvider) {
              this.serviceApiProvider = serviceApiProvider;
        }

  public static GameProgressRecordsViewModel_Factory create(Provider3 serviceApiProvider) {
    return new GameProgressRecordsViewModel_Factory(serviceApiProvider);
  }

  public static GameProgressRecordsViewModel newInstance(GameProgressService serviceApi) {
    return new GameProgressRecordsViewModel(serviceApi);
  }

  @Override
  public GameProgressRecordsViewModel get() {
    // Each call asks the provider again and builds a new view model; a provider yielding anything
    // but GameProgressService fails the cast.
    return newInstance((GameProgressService) this.serviceApiProvider.get());
  }
}
