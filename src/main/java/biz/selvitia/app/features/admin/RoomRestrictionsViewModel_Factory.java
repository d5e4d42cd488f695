package biz.selvitia.app.features.admin;

import biz.selvitia.app.data.xmpp.XmppManager;

import unnamed.InstanceFactory;
import unnamed.Provider3;

/**
 * Builds a new RoomRestrictionsViewModel on each get(). The XmppManager is fetched from the
 * provider at that moment, not when the factory is created.
 */
public final class RoomRestrictionsViewModel_Factory implements InstanceFactory<RoomRestrictionsViewModel> {
  private final Provider3<XmppManager> xmppProvider;

  private RoomRestrictionsViewModel_Factory(Provider3<XmppManager> xmppProvider) {
    this.xmppProvider = xmppProvider;
  }

  @Override
  public RoomRestrictionsViewModel get() {
    return newInstance(xmppProvider.get());
  }

  public static RoomRestrictionsViewModel_Factory create(Provider3<XmppManager> xmppProvider) {
    return new RoomRestrictionsViewModel_Factory(xmppProvider);
  }

  public static RoomRestrictionsViewModel newInstance(XmppManager xmpp) {
    return new RoomRestrictionsViewModel(xmpp);
  }
}
