/*
 * Exposes the AgencyHistoryViewModel key module's constant true through a Boolean factory. The
 * single shared instance comes from InstanceHolder, and get boxes what the static provide returns.
 */
package biz.selvitia.app.features.wallet;

import dagger.internal.Factory;

public final class AgencyHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AgencyHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AgencyHistoryViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * Created once, on first access to InstanceHolder; create never makes another.
     */
    static final AgencyHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AgencyHistoryViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}
  }
}
