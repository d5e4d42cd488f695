/*
 * Builds GameProgressRecordsViewModel instances for Dagger from a provider of GameProgressService.
 * create() wraps the provider, and get() asks it for a fresh service on each call. newInstance()
 * does the construction and can also be called directly with a ready service.
 */
package biz.selvitia.app.features.gameprogress;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class GameProgressRecordsViewModel_Factory implements Factory {
          private final Provider serviceApiProvider;

  private GameProgressRecordsViewModel_Factory(Provider serviceApiProvider) {
              this.serviceApiProvider = serviceApiProvider;
        }

  public static GameProgressRecordsViewModel_Factory create(Provider serviceApiProvider) {
    return new GameProgressRecordsViewModel_Factory(serviceApiProvider);
  }

  public static GameProgressRecordsViewModel newInstance(GameProgressService serviceApi) {
    return new GameProgressRecordsViewModel(serviceApi);
  }

  @Override
  public GameProgressRecordsViewModel get() {
    // The provider is raw, so its result must be cast here, and anything that is not a
    // GameProgressService throws ClassCastException.
    return newInstance((GameProgressService) this.serviceApiProvider.get());
  }
}
