/*
 * Exposes RoomFlashViewModel_HiltModules.KeyModule.provide as a Dagger Factory of Boolean, where
 * get boxes its true result and create returns one shared instance.
 */
package biz.selvitia.app.features.flashes;

import dagger.internal.Factory;

public final class RoomFlashViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RoomFlashViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RoomFlashViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * Created when InstanceHolder is first initialized, so every create call returns this same
     * object.
     */
    static final RoomFlashViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RoomFlashViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
