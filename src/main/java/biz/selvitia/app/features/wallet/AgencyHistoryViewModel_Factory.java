/*
 * Produces AgencyHistoryViewModel objects. create keeps an XmppManager provider. Each get fetches
 * a manager from it and passes it to newInstance, which runs the constructor.
 */
package biz.selvitia.app.features.wallet;

import biz.selvitia.app.data.xmpp.XmppManager;

import unnamed.InstanceFactory;
import unnamed.Provider3;

public final class AgencyHistoryViewModel_Factory implements InstanceFactory<AgencyHistoryViewModel> {
  private final Provider3<XmppManager> xmppProvider;

  private AgencyHistoryViewModel_Factory(Provider3<XmppManager> xmppProvider) {
    this.xmppProvider = xmppProvider;
  }

  @Override
  public AgencyHistoryViewModel get() {
    // The provider is asked again on every call, so each get returns a separate view model.
    return newInstance(xmppProvider.get());
  }

  public static AgencyHistoryViewModel_Factory create(Provider3<XmppManager> xmppProvider) {
    return new AgencyHistoryViewModel_Factory(xmppProvider);
  }

  public static AgencyHistoryViewModel newInstance(XmppManager xmpp) {
    return new AgencyHistoryViewModel(xmpp);
  }
}
