/*
 * Holds RoomSupportViewModel's fully qualified class name as a static string, plus a typed field.
 */
package biz.selvitia.app.features.roomsupport;

public final class RoomSupportViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static RoomSupportViewModel keepFieldType;

  public static String lazyClassKeyName = "biz.selvitia.app.features.roomsupport.RoomSupportViewModel";
}
