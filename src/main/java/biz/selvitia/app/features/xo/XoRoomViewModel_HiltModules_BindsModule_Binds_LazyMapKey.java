package biz.selvitia.app.features.xo;

public final class XoRoomViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Spells out XoRoomViewModel's full class name; keep it matching when the class moves.
   */
  public static String lazyClassKeyName = "biz.selvitia.app.features.xo.XoRoomViewModel";

  static XoRoomViewModel keepFieldType;
}
