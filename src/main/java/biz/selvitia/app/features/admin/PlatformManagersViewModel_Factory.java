/*
 * Dagger factory that turns an XmppManager provider into PlatformManagersViewModel instances. The
 * provider is stored at create time and queried on every get, so each get constructs a new view
 * model. newInstance is the plain constructor call that get also uses.
 */
package biz.selvitia.app.features.admin;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PlatformManagersViewModel_Factory implements Factory<PlatformManagersViewModel> {
  private final Provider<XmppManager> xmppManagerProvider;

  private PlatformManagersViewModel_Factory(Provider<XmppManager> xmppManagerProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
  }

  @Override
  public PlatformManagersViewModel get() {
    return newInstance(xmppManagerProvider.get());
  }

  public static PlatformManagersViewModel_Factory create(
      Provider<XmppManager> xmppManagerProvider) {
    return new PlatformManagersViewModel_Factory(xmppManagerProvider);
  }

  public static PlatformManagersViewModel newInstance(XmppManager xmppManager) {
    return new PlatformManagersViewModel(xmppManager);
  }
}
