/*
 * Dagger factory that builds an AppSecurityGuard: get pulls a Context from the wrapped provider
 * and passes it to newInstance, which constructs a new guard on each call; create wraps the
 * provider.
 */
package biz.selvitia.app.core.security;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AppSecurityGuard_Factory implements Factory<AppSecurityGuard> {
  private final Provider<Context> contextProvider;

  private AppSecurityGuard_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppSecurityGuard get() {
    return newInstance(contextProvider.get());
  }

  public static AppSecurityGuard_Factory create(Provider<Context> contextProvider) {
    return new AppSecurityGuard_Factory(contextProvider);
  }

  public static AppSecurityGuard newInstance(Context context) {
    return new AppSecurityGuard(context);
  }
}
