package biz.selvitia.app.features.flashes;

import unnamed.BindingFactory;
import unnamed.Provider2;

/**
 * Builds RoomFlashViewersViewModel from the service alone; the service provider is asked again on
 * every get() call.
 */
public final class RoomFlashViewersViewModel_Factory implements BindingFactory<RoomFlashViewersViewModel> {
  private final Provider2<RoomFlashService> serviceProvider;

  private RoomFlashViewersViewModel_Factory(Provider2<RoomFlashService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public RoomFlashViewersViewModel get() {
    return newInstance(serviceProvider.get());
  }

  public static RoomFlashViewersViewModel_Factory create(
      Provider2<RoomFlashService> serviceProvider) {
    return new RoomFlashViewersViewModel_Factory(serviceProvider);
  }

  public static RoomFlashViewersViewModel newInstance(RoomFlashService service) {
    return new RoomFlashViewersViewModel(service);
  }
}
