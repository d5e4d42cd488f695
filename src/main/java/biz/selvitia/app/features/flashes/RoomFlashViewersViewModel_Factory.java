/*
 * Builds RoomFlashViewersViewModel instances for Dagger. Unlike the other ViewModel factories
 * here, it needs only a RoomFlashService provider, and get queries that provider afresh on every
 * call.
 */
package biz.selvitia.app.features.flashes;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RoomFlashViewersViewModel_Factory implements Factory<RoomFlashViewersViewModel> {
  private final Provider<RoomFlashService> serviceProvider;

  private RoomFlashViewersViewModel_Factory(Provider<RoomFlashService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public RoomFlashViewersViewModel get() {
    return newInstance(serviceProvider.get());
  }

  public static RoomFlashViewersViewModel_Factory create(
      Provider<RoomFlashService> serviceProvider) {
    return new RoomFlashViewersViewModel_Factory(serviceProvider);
  }

  /**
   * Skips the provider and builds straight from a service already at hand.
   */
  public static RoomFlashViewersViewModel newInstance(RoomFlashService service) {
    return new RoomFlashViewersViewModel(service);
  }
}
