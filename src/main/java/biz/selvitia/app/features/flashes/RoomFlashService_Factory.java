/*
 * Builds RoomFlashService instances for Dagger from an XmppManager provider. Each get call asks
 * the provider again, so whether instances share one manager depends on what the provider returns.
 */
package biz.selvitia.app.features.flashes;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RoomFlashService_Factory implements Factory<RoomFlashService> {
  private final Provider<XmppManager> managerProvider;

  /**
   * Private constructor leaves create as the only way to obtain this factory.
   */
  private RoomFlashService_Factory(Provider<XmppManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public RoomFlashService get() {
    return newInstance(managerProvider.get());
  }

  public static RoomFlashService_Factory create(Provider<XmppManager> managerProvider) {
    return new RoomFlashService_Factory(managerProvider);
  }

  public static RoomFlashService newInstance(XmppManager manager) {
    return new RoomFlashService(manager);
  }
}
