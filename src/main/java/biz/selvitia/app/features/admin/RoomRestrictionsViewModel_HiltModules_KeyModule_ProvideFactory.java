/*
 * Dagger Factory of Boolean for the RoomRestrictionsViewModel key flag. create hands back the
 * single instance held in InstanceHolder, while get and provide both call KeyModule.provide, so
 * each call yields true.
 */
package biz.selvitia.app.features.admin;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class RoomRestrictionsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RoomRestrictionsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // The static form lets callers read the flag without holding a factory instance.
    return RoomRestrictionsViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    static final RoomRestrictionsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RoomRestrictionsViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
