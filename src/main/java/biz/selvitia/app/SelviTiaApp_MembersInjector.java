/*
 * Sets the application's two injected fields, the XMPP manager and the settings repository.
 * injectMembers() calls get() on each stored provider in that order. The static setters each write
 * one field and can be called on their own.
 */
package biz.selvitia.app;

import biz.selvitia.app.data.local.AppSettingsRepository;
import biz.selvitia.app.data.xmpp.XmppManager;
import dagger.MembersInjector;
import dagger.internal.Provider;

/** Written by hand in the shape of Dagger's generated members injector (no annotation processor runs). */
public final class SelviTiaApp_MembersInjector implements MembersInjector<SelviTiaApp> {
  private final Provider<XmppManager> xmppManagerProvider;

  private final Provider<AppSettingsRepository> settingsRepositoryProvider;

  /**
   * Providers are kept without null checks; a null one fails only when injectMembers reaches its
   * get().
   */
  public SelviTiaApp_MembersInjector(Provider<XmppManager> xmppManagerProvider,
      Provider<AppSettingsRepository> settingsRepositoryProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  public static MembersInjector<SelviTiaApp> create(Provider<XmppManager> xmppManagerProvider,
      Provider<AppSettingsRepository> settingsRepositoryProvider) {
    return new SelviTiaApp_MembersInjector(xmppManagerProvider, settingsRepositoryProvider);
  }

  @Override
  public void injectMembers(SelviTiaApp instance) {
    injectXmppManager(instance, xmppManagerProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
  }

  public static void injectXmppManager(SelviTiaApp instance, XmppManager xmppManager) {
    // A direct field write, so the SelviTiaApp field must be visible within the package.
    instance.xmppManager = xmppManager;
  }

  public static void injectSettingsRepository(SelviTiaApp instance,
      AppSettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
