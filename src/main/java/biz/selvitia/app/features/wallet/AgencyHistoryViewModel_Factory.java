/*
 * Produces AgencyHistoryViewModel objects. create keeps an XmppManager provider. Each get fetches
 * a manager from it and passes it to newInstance, which runs the constructor.
 */
package biz.selvitia.app.features.wallet;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AgencyHistoryViewModel_Factory implements Factory<AgencyHistoryViewModel> {
  private final Provider<XmppManager> xmppProvider;

  private AgencyHistoryViewModel_Factory(Provider<XmppManager> xmppProvider) {
    this.xmppProvider = xmppProvider;
  }

  @Override
  public AgencyHistoryViewModel get() {
    // The provider is asked again on every call, so each get returns a separate view model.
    return newInstance(xmppProvider.get());
  }

  public static AgencyHistoryViewModel_Factory create(Provider<XmppManager> xmppProvider) {
    return new AgencyHistoryViewModel_Factory(xmppProvider);
  }

  public static AgencyHistoryViewModel newInstance(XmppManager xmpp) {
    return new AgencyHistoryViewModel(xmpp);
  }
}
