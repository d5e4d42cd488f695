/*
 * Builds RoomRestrictionsViewModel instances for Dagger from one XmppManager provider. create
 * wraps the provider, get reads it and calls newInstance, and newInstance simply runs the
 * constructor, so every get returns a distinct view model.
 */
package biz.selvitia.app.features.admin;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RoomRestrictionsViewModel_Factory implements Factory<RoomRestrictionsViewModel> {
  private final Provider<XmppManager> xmppProvider;

  private RoomRestrictionsViewModel_Factory(Provider<XmppManager> xmppProvider) {
    this.xmppProvider = xmppProvider;
  }

  @Override
  public RoomRestrictionsViewModel get() {
    return newInstance(xmppProvider.get());
  }

  public static RoomRestrictionsViewModel_Factory create(Provider<XmppManager> xmppProvider) {
    return new RoomRestrictionsViewModel_Factory(xmppProvider);
  }

  public static RoomRestrictionsViewModel newInstance(XmppManager xmpp) {
    return new RoomRestrictionsViewModel(xmpp);
  }
}
