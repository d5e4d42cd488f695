/*
 * Builds RoomFlashViewModel instances for Dagger from two providers, one for XmppManager and one
 * for RoomFlashService. Each get resolves the manager provider first, then the service provider,
 * and hands both to newInstance in that order.
 */
package biz.selvitia.app.features.flashes;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RoomFlashViewModel_Factory implements Factory<RoomFlashViewModel> {
  private final Provider<XmppManager> xmppManagerProvider;

  private final Provider<RoomFlashService> serviceProvider;

  private RoomFlashViewModel_Factory(Provider<XmppManager> xmppManagerProvider,
      Provider<RoomFlashService> serviceProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public RoomFlashViewModel get() {
    return newInstance(xmppManagerProvider.get(), serviceProvider.get());
  }

  public static RoomFlashViewModel_Factory create(Provider<XmppManager> xmppManagerProvider,
      Provider<RoomFlashService> serviceProvider) {
    return new RoomFlashViewModel_Factory(xmppManagerProvider, serviceProvider);
  }

  public static RoomFlashViewModel newInstance(XmppManager xmppManager,
      RoomFlashService service) {
    // Skips the providers, so a caller that already holds both dependencies can build the
    // ViewModel directly, keeping the same argument order of manager then service.
    return new RoomFlashViewModel(xmppManager, service);
  }
}
