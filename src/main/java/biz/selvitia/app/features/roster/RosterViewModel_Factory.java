/*
 * Builds RosterViewModel instances: create keeps one provider, and every get call fetches an
 * XmppManager from it and hands it to newInstance, which runs the constructor.
 */
package biz.selvitia.app.features.roster;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RosterViewModel_Factory implements Factory {
  private final Provider xmppManagerProvider;

  private RosterViewModel_Factory(Provider xmppManagerProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
  }

  @Override
  public RosterViewModel get() {
    // A provider that yields another type makes this cast throw ClassCastException.
    return newInstance((XmppManager) xmppManagerProvider.get());
  }

  public static RosterViewModel_Factory create(Provider xmppManagerProvider) {
    return new RosterViewModel_Factory(xmppManagerProvider);
  }

  public static RosterViewModel newInstance(XmppManager xmppManager) {
    return new RosterViewModel(xmppManager);
  }
}
