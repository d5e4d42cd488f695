/*
 * Builds LoginViewModel instances for Dagger from three providers: an XmppManager, an
 * AppSettingsRepository and an Android Context. create() is the only way to get a factory, because
 * the constructor is private. Each get() call asks every provider once and passes the three
 * results to newInstance(), which can also be called directly with ready objects.
 */
package biz.selvitia.app.features.login;

import android.content.Context;

import biz.selvitia.app.data.local.AppSettingsRepository;
import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
          private final Provider xmppManagerProvider;

  private final Provider settingsRepositoryProvider;

  private final Provider contextProvider;

  private LoginViewModel_Factory(Provider xmppManagerProvider,
                                 Provider settingsRepositoryProvider, Provider contextProvider) {
              this.xmppManagerProvider = xmppManagerProvider;
              this.settingsRepositoryProvider = settingsRepositoryProvider;
              this.contextProvider = contextProvider;
        }

  /**
   * The providers must be passed in the order manager, settings repository, context. They are
   * stored in that same order, and get() casts each one to the matching type.
   */
  public static LoginViewModel_Factory create(Provider xmppManagerProvider,
                                              Provider settingsRepositoryProvider,
                                              Provider contextProvider) {
    return new LoginViewModel_Factory(xmppManagerProvider, settingsRepositoryProvider, contextProvider);
  }

  public static LoginViewModel newInstance(XmppManager xmppManager,
                                           AppSettingsRepository settingsRepository,
                                           Context context) {
    return new LoginViewModel(xmppManager, settingsRepository, context);
  }

  @Override
  public LoginViewModel get() {
    // Arguments are evaluated left to right, so the providers are asked in the order manager,
    // settings repository, context. A provider that yields the wrong type throws
    // ClassCastException at its cast.
    return newInstance((XmppManager) this.xmppManagerProvider.get(), (AppSettingsRepository) this.settingsRepositoryProvider.get(), (Context) this.contextProvider.get());
  }
}
