/*
 * Supplies the constant true from the key module as a Boolean through a single shared factory
 * instance.
 */
package biz.selvitia.app.features.audio;

import dagger.internal.Factory;

public final class CallPrivacyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CallPrivacyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CallPrivacyViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder creates the one factory the first time create runs, and class initialization
   * makes that creation happen once across threads.
   */
  public static final class InstanceHolder {
    static final CallPrivacyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CallPrivacyViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
