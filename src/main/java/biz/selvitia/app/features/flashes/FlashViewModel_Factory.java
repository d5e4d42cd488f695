/*
 * Builds FlashViewModel instances for Dagger, pulling an XmppManager from the held provider on
 * every get call. The create method wraps a provider, while newInstance builds straight from an
 * XmppManager already in hand.
 */
package biz.selvitia.app.features.flashes;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FlashViewModel_Factory implements Factory<FlashViewModel> {
  private final Provider<XmppManager> xmppManagerProvider;

  /**
   * Private, so create is the only way to obtain this factory.
   */
  private FlashViewModel_Factory(Provider<XmppManager> xmppManagerProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
  }

  @Override
  public FlashViewModel get() {
    return newInstance(xmppManagerProvider.get());
  }

  public static FlashViewModel_Factory create(Provider<XmppManager> xmppManagerProvider) {
    return new FlashViewModel_Factory(xmppManagerProvider);
  }

  public static FlashViewModel newInstance(XmppManager xmppManager) {
    return new FlashViewModel(xmppManager);
  }
}
