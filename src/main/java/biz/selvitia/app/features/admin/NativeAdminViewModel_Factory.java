package biz.selvitia.app.features.admin;

import biz.selvitia.app.data.xmpp.XmppManager;

import unnamed.InstanceFactory;
import unnamed.Provider3;

/**
 * Builds a new NativeAdminViewModel on each get(). The XmppManager is fetched from the provider at
 * that moment, not when the factory is created.
 */
public final class NativeAdminViewModel_Factory implements InstanceFactory<NativeAdminViewModel> {
  private final Provider3<XmppManager> xmppProvider;

  private NativeAdminViewModel_Factory(Provider3<XmppManager> xmppProvider) {
    this.xmppProvider = xmppProvider;
  }

  @Override
  public NativeAdminViewModel get() {
    return newInstance(xmppProvider.get());
  }

  public static NativeAdminViewModel_Factory create(Provider3<XmppManager> xmppProvider) {
    return new NativeAdminViewModel_Factory(xmppProvider);
  }

  public static NativeAdminViewModel newInstance(XmppManager xmpp) {
    return new NativeAdminViewModel(xmpp);
  }
}
