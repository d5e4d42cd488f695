/*
 * Dagger factory that builds an AdminCommandsViewModel from two providers. create only stores the
 * providers. Each get call then pulls an XmppManager and a SavedStateHandle from them and passes
 * both to newInstance, which just runs the constructor.
 */
package biz.selvitia.app.features.admin;

import biz.selvitia.app.data.xmpp.XmppManager;

import androidx.lifecycle.SavedStateHandle;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AdminCommandsViewModel_Factory implements Factory<AdminCommandsViewModel> {
  private final Provider<XmppManager> xmppManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private AdminCommandsViewModel_Factory(Provider<XmppManager> xmppManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public AdminCommandsViewModel get() {
    // The providers are read on every call rather than at creation, so each get returns a newly
    // constructed view model.
    return newInstance(xmppManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static AdminCommandsViewModel_Factory create(Provider<XmppManager> xmppManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new AdminCommandsViewModel_Factory(xmppManagerProvider, savedStateHandleProvider);
  }

  public static AdminCommandsViewModel newInstance(XmppManager xmppManager,
      SavedStateHandle savedStateHandle) {
    return new AdminCommandsViewModel(xmppManager, savedStateHandle);
  }
}
