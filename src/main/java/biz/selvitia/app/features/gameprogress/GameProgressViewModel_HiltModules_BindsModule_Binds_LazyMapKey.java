/*
 * Stores GameProgressViewModel's fully qualified class name as a string for Hilt's lazy
 * class-keyed binding.
 */
package biz.selvitia.app.features.gameprogress;

public final class GameProgressViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "biz.selvitia.app.features.gameprogress.GameProgressViewModel";

  static GameProgressViewModel keepFieldType;
}
