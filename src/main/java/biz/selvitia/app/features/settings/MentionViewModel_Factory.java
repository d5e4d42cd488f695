/*
 * Produces MentionViewModel objects. create wraps an XmppManager provider. Each get then asks that
 * provider for a manager and builds the view model through newInstance.
 */
package biz.selvitia.app.features.settings;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MentionViewModel_Factory implements Factory<MentionViewModel> {
  private final Provider<XmppManager> xmppManagerProvider;

  private MentionViewModel_Factory(Provider<XmppManager> xmppManagerProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
  }

  @Override
  public MentionViewModel get() {
    // Builds a new view model on every call; whether the manager is shared is up to the provider.
    return newInstance(xmppManagerProvider.get());
  }

  public static MentionViewModel_Factory create(Provider<XmppManager> xmppManagerProvider) {
    return new MentionViewModel_Factory(xmppManagerProvider);
  }

  public static MentionViewModel newInstance(XmppManager xmppManager) {
    return new MentionViewModel(xmppManager);
  }
}
