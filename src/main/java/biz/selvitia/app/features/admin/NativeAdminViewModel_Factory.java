/*
 * Dagger factory for NativeAdminViewModel with one dependency. create keeps the XmppManager
 * provider, and each get asks it for a manager and builds a new view model through newInstance.
 * newInstance can also be called directly with a manager, bypassing the provider.
 */
package biz.selvitia.app.features.admin;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NativeAdminViewModel_Factory implements Factory<NativeAdminViewModel> {
  private final Provider<XmppManager> xmppProvider;

  private NativeAdminViewModel_Factory(Provider<XmppManager> xmppProvider) {
    this.xmppProvider = xmppProvider;
  }

  @Override
  public NativeAdminViewModel get() {
    return newInstance(xmppProvider.get());
  }

  public static NativeAdminViewModel_Factory create(Provider<XmppManager> xmppProvider) {
    return new NativeAdminViewModel_Factory(xmppProvider);
  }

  public static NativeAdminViewModel newInstance(XmppManager xmpp) {
    return new NativeAdminViewModel(xmpp);
  }
}
