/*
 * Exposes the constant true from GameRewardsViewModel_HiltModules.KeyModule as a Dagger Factory.
 * get() boxes the value, and create() returns one shared instance.
 */
package biz.selvitia.app.features.gamerewards;

import dagger.internal.Factory;

public final class GameRewardsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
          @Override
  public Boolean get() {
    return provide();
  }

  public static GameRewardsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return GameRewardsViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GameRewardsViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * Java initializes this on the first access to InstanceHolder, and every create() call then
     * returns it.
     */
    static final GameRewardsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GameRewardsViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}
  }
}
