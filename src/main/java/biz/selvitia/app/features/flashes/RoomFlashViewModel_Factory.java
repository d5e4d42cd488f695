package biz.selvitia.app.features.flashes;

import biz.selvitia.app.data.xmpp.XmppManager;

import unnamed.BindingFactory;
import unnamed.Provider2;

/**
 * Supplies RoomFlashViewModel with an XmppManager and a RoomFlashService.
 */
public final class RoomFlashViewModel_Factory implements BindingFactory<RoomFlashViewModel> {
  private final Provider2<XmppManager> xmppManagerProvider;

  private final Provider2<RoomFlashService> serviceProvider;

  private RoomFlashViewModel_Factory(Provider2<XmppManager> xmppManagerProvider,
      Provider2<RoomFlashService> serviceProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public RoomFlashViewModel get() {
    // Each call reads both providers, manager first and then service, matching the constructor's
    // argument order.
    return newInstance(xmppManagerProvider.get(), serviceProvider.get());
  }

  public static RoomFlashViewModel_Factory create(Provider2<XmppManager> xmppManagerProvider,
      Provider2<RoomFlashService> serviceProvider) {
    return new RoomFlashViewModel_Factory(xmppManagerProvider, serviceProvider);
  }

  public static RoomFlashViewModel newInstance(XmppManager xmppManager,
      RoomFlashService service) {
    return new RoomFlashViewModel(xmppManager, service);
  }
}
