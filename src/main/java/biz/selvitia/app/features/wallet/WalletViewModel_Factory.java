/*
 * Builds WalletViewModel objects from two providers, one for an XmppManager and one for a
 * CardGameStore. create records both. Each get pulls one value from each and passes them, manager
 * first, to newInstance, which calls the constructor.
 */
package biz.selvitia.app.features.wallet;

import biz.selvitia.app.data.xmpp.XmppManager;

import unnamed.CardGameStore;
import unnamed.InstanceFactory;
import unnamed.Provider3;

public final class WalletViewModel_Factory implements InstanceFactory<WalletViewModel> {
  private final Provider3<XmppManager> xmppManagerProvider;

  /**
   * Supplies the CardGameStore that becomes the view model's second constructor argument, despite
   * the field's savedState name.
   */
  private final Provider3<CardGameStore> savedStateProvider;

  private WalletViewModel_Factory(Provider3<XmppManager> xmppManagerProvider,
      Provider3<CardGameStore> savedStateProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
    this.savedStateProvider = savedStateProvider;
  }

  @Override
  public WalletViewModel get() {
    // The manager provider is queried before the store provider on every call, and each get yields
    // a new view model.
    return newInstance(xmppManagerProvider.get(), savedStateProvider.get());
  }

  public static WalletViewModel_Factory create(Provider3<XmppManager> xmppManagerProvider,
      Provider3<CardGameStore> savedStateProvider) {
    return new WalletViewModel_Factory(xmppManagerProvider, savedStateProvider);
  }

  public static WalletViewModel newInstance(XmppManager xmppManager, CardGameStore savedState) {
    return new WalletViewModel(xmppManager, savedState);
  }
}
