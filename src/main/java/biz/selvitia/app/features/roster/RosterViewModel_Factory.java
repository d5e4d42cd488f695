package biz.selvitia.app.features.roster;

import biz.selvitia.app.data.xmpp.XmppManager;

import unnamed.Factory;
import unnamed.Provider3;

/**
 * Each get() constructs a new RosterViewModel from whatever the provider currently yields.
 */
public final class RosterViewModel_Factory implements Factory {
  private final Provider3 xmppManagerProvider;

  private RosterViewModel_Factory(Provider3 xmppManagerProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
  }

  @Override
  public RosterViewModel get() {
    // Throws ClassCastException if the provider's value is not an XmppManager.
    return newInstance((XmppManager) xmppManagerProvider.get());
  }

  public static RosterViewModel_Factory create(Provider3 xmppManagerProvider) {
    return new RosterViewModel_Factory(xmppManagerProvider);
  }

  public static RosterViewModel newInstance(XmppManager xmppManager) {
    return new RosterViewModel(xmppManager);
  }
}
