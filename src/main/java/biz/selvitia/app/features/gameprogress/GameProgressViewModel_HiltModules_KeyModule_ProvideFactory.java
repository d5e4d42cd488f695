/*
 * Exposes the constant true from GameProgressViewModel_HiltModules.KeyModule as a Dagger Factory.
 * get() boxes the value, and create() always returns one shared instance.
 */
package biz.selvitia.app.features.gameprogress;

import dagger.internal.Factory;

public final class GameProgressViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
          @Override
  public Boolean get() {
    return provide();
  }

  public static GameProgressViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return GameProgressViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GameProgressViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * Java creates this on the first access to InstanceHolder, so it is never built before
     * create() is used.
     */
    static final GameProgressViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GameProgressViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}
  }
}
