/*
 * Returns the key module's constant true as a Boolean through one lazily created factory.
 */
package biz.selvitia.app.features.audio;

import dagger.internal.Factory;

public final class CallsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CallsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CallsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class defers building the single instance until create first runs.
   */
  public static final class InstanceHolder {
    static final CallsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CallsViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
