/*
 * Stores GameProgressRecordsViewModel's fully qualified class name as a string for Hilt's lazy
 * class-keyed binding in BindsModule.
 */
package biz.selvitia.app.features.gameprogress;

public final class GameProgressRecordsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "biz.selvitia.app.features.gameprogress.GameProgressRecordsViewModel";

  static GameProgressRecordsViewModel keepFieldType;
}
