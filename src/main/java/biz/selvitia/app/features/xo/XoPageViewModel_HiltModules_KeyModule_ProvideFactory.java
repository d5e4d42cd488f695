/*
 * Exposes KeyModule.provide as a factory whose get boxes the true result into a Boolean. create
 * hands out one shared instance from InstanceHolder, which the JVM initializes on first access.
 */
package biz.selvitia.app.features.xo;

import dagger.internal.Factory;

public final class XoPageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public Boolean get() {
    return provide();
  }

  public static XoPageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return XoPageViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    static final XoPageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new XoPageViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
