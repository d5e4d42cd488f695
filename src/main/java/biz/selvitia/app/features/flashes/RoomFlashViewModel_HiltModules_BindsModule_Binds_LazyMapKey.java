/*
 * Stores RoomFlashViewModel's fully qualified class name as a string for Hilt's lazy class-keyed
 * binding.
 */
package biz.selvitia.app.features.flashes;

public final class RoomFlashViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "biz.selvitia.app.features.flashes.RoomFlashViewModel";

  static RoomFlashViewModel keepFieldType;
}
