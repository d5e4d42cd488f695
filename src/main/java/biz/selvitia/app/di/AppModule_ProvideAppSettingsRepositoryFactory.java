/*
 * Dagger factory for the AppSettingsRepository: it takes a Context from its provider and passes it
 * to AppModule.INSTANCE.provideAppSettingsRepository. It rejects a null result, so callers of get
 * either receive a repository or get an exception.
 */
package biz.selvitia.app.di;

import android.content.Context;

import biz.selvitia.app.data.local.AppSettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideAppSettingsRepositoryFactory implements Factory<AppSettingsRepository> {
    private final Provider contextProvider;

    private AppModule_ProvideAppSettingsRepositoryFactory(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static AppModule_ProvideAppSettingsRepositoryFactory create(Provider contextProvider) {
        return new AppModule_ProvideAppSettingsRepositoryFactory(contextProvider);
    }

    public static AppSettingsRepository provideAppSettingsRepository(Context context) {
        AppSettingsRepository repository = AppModule.INSTANCE.provideAppSettingsRepository(context);
        // Dagger's checkNotNull throws NullPointerException if the module method returns null.
        Preconditions.checkNotNull(repository);
        return repository;
    }

    @Override
    public AppSettingsRepository get() {
        // The provider is queried again on every call, and this factory stores no result.
        return provideAppSettingsRepository((Context) this.contextProvider.get());
    }
}
