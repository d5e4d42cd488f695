package biz.selvitia.app.features.flashes;

import biz.selvitia.app.data.xmpp.XmppManager;

import unnamed.BindingFactory;
import unnamed.Provider2;

/**
 * Builds a FlashViewModel on demand; the XmppManager provider is asked on every get(), not when
 * the factory is created.
 */
public final class FlashViewModel_Factory implements BindingFactory<FlashViewModel> {
  private final Provider2<XmppManager> xmppManagerProvider;

  private FlashViewModel_Factory(Provider2<XmppManager> xmppManagerProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
  }

  @Override
  public FlashViewModel get() {
    return newInstance(xmppManagerProvider.get());
  }

  public static FlashViewModel_Factory create(Provider2<XmppManager> xmppManagerProvider) {
    return new FlashViewModel_Factory(xmppManagerProvider);
  }

  public static FlashViewModel newInstance(XmppManager xmppManager) {
    return new FlashViewModel(xmppManager);
  }
}
