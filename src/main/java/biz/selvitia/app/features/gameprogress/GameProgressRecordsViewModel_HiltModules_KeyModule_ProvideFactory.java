/*
 * Exposes the constant true from GameProgressRecordsViewModel_HiltModules.KeyModule through
 * Dagger's Factory interface. get() boxes what provide() returns, and provide() only delegates to
 * KeyModule.
 */
package biz.selvitia.app.features.gameprogress;

import dagger.internal.Factory;

public final class GameProgressRecordsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
          @Override
  public Boolean get() {
    return provide();
  }

  public static GameProgressRecordsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return GameProgressRecordsViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GameProgressRecordsViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * Java builds this the first time InstanceHolder is touched, so every create() call returns
     * this same instance.
     */
    static final GameProgressRecordsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GameProgressRecordsViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}
  }
}
