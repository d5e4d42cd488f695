/*
 * Creates AgencyManagementViewModel objects for the dependency graph. create stores an XmppManager
 * provider. Every get obtains a manager from it and hands it to newInstance, which invokes the
 * view model's constructor.
 */
package biz.selvitia.app.features.wallet;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AgencyManagementViewModel_Factory implements Factory<AgencyManagementViewModel> {
  private final Provider<XmppManager> xmppManagerProvider;

  private AgencyManagementViewModel_Factory(Provider<XmppManager> xmppManagerProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
  }

  @Override
  public AgencyManagementViewModel get() {
    // A new view model results from each call; reuse of the manager depends only on the provider.
    return newInstance(xmppManagerProvider.get());
  }

  public static AgencyManagementViewModel_Factory create(
      Provider<XmppManager> xmppManagerProvider) {
    return new AgencyManagementViewModel_Factory(xmppManagerProvider);
  }

  public static AgencyManagementViewModel newInstance(XmppManager xmppManager) {
    return new AgencyManagementViewModel(xmppManager);
  }
}
