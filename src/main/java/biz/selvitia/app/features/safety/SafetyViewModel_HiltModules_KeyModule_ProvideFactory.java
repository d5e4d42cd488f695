/*
 * Supplies the constant true from SafetyViewModel_HiltModules.KeyModule as a Factory; get boxes it
 * into a Boolean, and create always returns the same instance.
 */
package biz.selvitia.app.features.safety;

import dagger.internal.Factory;

public final class SafetyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SafetyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SafetyViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * Made once, when create first triggers initialisation of InstanceHolder.
     */
    static final SafetyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SafetyViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
