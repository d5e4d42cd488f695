/*
 * Builds WalletViewModel objects from two providers, one for an XmppManager and one for a
 * SavedStateHandle. create records both. Each get pulls one value from each and passes them, manager
 * first, to newInstance, which calls the constructor.
 */
package biz.selvitia.app.features.wallet;

import biz.selvitia.app.data.xmpp.XmppManager;

import androidx.lifecycle.SavedStateHandle;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class WalletViewModel_Factory implements Factory<WalletViewModel> {
  private final Provider<XmppManager> xmppManagerProvider;

  /**
   * Supplies the SavedStateHandle that becomes the view model's second constructor argument, despite
   * the field's savedState name.
   */
  private final Provider<SavedStateHandle> savedStateProvider;

  private WalletViewModel_Factory(Provider<XmppManager> xmppManagerProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
    this.savedStateProvider = savedStateProvider;
  }

  @Override
  public WalletViewModel get() {
    // The manager provider is queried before the store provider on every call, and each get yields
    // a new view model.
    return newInstance(xmppManagerProvider.get(), savedStateProvider.get());
  }

  public static WalletViewModel_Factory create(Provider<XmppManager> xmppManagerProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    return new WalletViewModel_Factory(xmppManagerProvider, savedStateProvider);
  }

  public static WalletViewModel newInstance(XmppManager xmppManager, SavedStateHandle savedState) {
    return new WalletViewModel(xmppManager, savedState);
  }
}
