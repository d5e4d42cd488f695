package biz.selvitia.app.features.flashes;

import biz.selvitia.app.data.xmpp.XmppManager;

import unnamed.BindingFactory;
import unnamed.Provider2;

/**
 * Each get() asks the XmppManager provider again, so whether services share a manager is decided
 * by that provider.
 */
public final class RoomFlashService_Factory implements BindingFactory<RoomFlashService> {
  private final Provider2<XmppManager> managerProvider;

  private RoomFlashService_Factory(Provider2<XmppManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public RoomFlashService get() {
    return newInstance(managerProvider.get());
  }

  public static RoomFlashService_Factory create(Provider2<XmppManager> managerProvider) {
    return new RoomFlashService_Factory(managerProvider);
  }

  public static RoomFlashService newInstance(XmppManager manager) {
    return new RoomFlashService(manager);
  }
}
