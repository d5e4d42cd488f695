/*
 * Produces SettingsViewModel objects from three providers: an application Context, an
 * AppSettingsRepository and an XmppManager. create only stores the providers. Each get pulls one
 * value from each provider and passes them in that order to newInstance, which calls the
 * constructor.
 */
package biz.selvitia.app.features.settings;

import android.content.Context;

import biz.selvitia.app.data.local.AppSettingsRepository;
import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<Context> appContextProvider;

  private final Provider<AppSettingsRepository> settingsRepositoryProvider;

  private final Provider<XmppManager> xmppManagerProvider;

  private SettingsViewModel_Factory(Provider<Context> appContextProvider,
      Provider<AppSettingsRepository> settingsRepositoryProvider,
      Provider<XmppManager> xmppManagerProvider) {
    this.appContextProvider = appContextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.xmppManagerProvider = xmppManagerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Queries the providers left to right on every call, so each get builds a new view model. If
    // any provider throws, nothing is constructed.
    return newInstance(appContextProvider.get(), settingsRepositoryProvider.get(), xmppManagerProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<AppSettingsRepository> settingsRepositoryProvider,
      Provider<XmppManager> xmppManagerProvider) {
    return new SettingsViewModel_Factory(appContextProvider, settingsRepositoryProvider, xmppManagerProvider);
  }

  /**
   * Static entry for building the view model directly from ready values, without going through
   * providers.
   */
  public static SettingsViewModel newInstance(Context appContext,
      AppSettingsRepository settingsRepository, XmppManager xmppManager) {
    return new SettingsViewModel(appContext, settingsRepository, xmppManager);
  }
}
