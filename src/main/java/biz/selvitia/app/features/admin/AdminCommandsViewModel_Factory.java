package biz.selvitia.app.features.admin;

import biz.selvitia.app.data.xmpp.XmppManager;

import unnamed.CardGameStore;
import unnamed.InstanceFactory;
import unnamed.Provider3;

/**
 * Builds an AdminCommandsViewModel from two providers. Nothing is cached here, so every get()
 * returns a new instance.
 */
public final class AdminCommandsViewModel_Factory implements InstanceFactory<AdminCommandsViewModel> {
  private final Provider3<XmppManager> xmppManagerProvider;

  private final Provider3<CardGameStore> savedStateHandleProvider;

  /**
   * Private, so create() is the only way to obtain this factory.
   */
  private AdminCommandsViewModel_Factory(Provider3<XmppManager> xmppManagerProvider,
      Provider3<CardGameStore> savedStateHandleProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public AdminCommandsViewModel get() {
    // Both providers are read on every call, first then second. Their own scoping decides whether
    // the dependencies are shared.
    return newInstance(xmppManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static AdminCommandsViewModel_Factory create(Provider3<XmppManager> xmppManagerProvider,
      Provider3<CardGameStore> savedStateHandleProvider) {
    return new AdminCommandsViewModel_Factory(xmppManagerProvider, savedStateHandleProvider);
  }

  public static AdminCommandsViewModel newInstance(XmppManager xmppManager,
      CardGameStore savedStateHandle) {
    return new AdminCommandsViewModel(xmppManager, savedStateHandle);
  }
}
