/*
 * Dagger factory for the XmppManager. On each get it takes a Context, an AppSettingsRepository and
 * an AppSecurityGuard from three providers and passes them to
 * AppModule.INSTANCE.provideXmppManager. A null result is rejected, so get never returns null.
 * Instances are created only through the static create method, because the constructor is private.
 */
package biz.selvitia.app.di;

import android.content.Context;

import biz.selvitia.app.core.security.AppSecurityGuard;
import biz.selvitia.app.data.local.AppSettingsRepository;
import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideXmppManagerFactory implements Factory<XmppManager> {
    private final Provider appSecurityGuardProvider;
    private final Provider contextProvider;
    private final Provider settingsRepositoryProvider;

    /**
     * The constructor keeps the providers in a fixed order: context, then settings repository,
     * then security guard. The create and provideXmppManager methods use the same order.
     */
    private AppModule_ProvideXmppManagerFactory(Provider contextProvider, Provider settingsRepositoryProvider, Provider appSecurityGuardProvider) {
        this.contextProvider = contextProvider;
        this.settingsRepositoryProvider = settingsRepositoryProvider;
        this.appSecurityGuardProvider = appSecurityGuardProvider;
    }

    public static AppModule_ProvideXmppManagerFactory create(Provider contextProvider, Provider settingsRepositoryProvider, Provider appSecurityGuardProvider) {
        return new AppModule_ProvideXmppManagerFactory(contextProvider, settingsRepositoryProvider, appSecurityGuardProvider);
    }

    /**
     * Static entry point that callers with resolved dependencies can use directly, bypassing the
     * providers.
     */
    public static XmppManager provideXmppManager(Context context, AppSettingsRepository appSettingsRepository, AppSecurityGuard appSecurityGuard) {
        XmppManager manager = AppModule.INSTANCE.provideXmppManager(context, appSettingsRepository, appSecurityGuard);
        // Throws NullPointerException if the module returns null, rather than passing null to
        // injected classes.
        Preconditions.checkNotNull(manager);
        return manager;
    }

    @Override
    public XmppManager get() {
        // Each call resolves all three providers in argument order and delegates to
        // provideXmppManager, and this factory itself caches nothing.
        return provideXmppManager((Context) this.contextProvider.get(), (AppSettingsRepository) this.settingsRepositoryProvider.get(), (AppSecurityGuard) this.appSecurityGuardProvider.get());
    }
}
