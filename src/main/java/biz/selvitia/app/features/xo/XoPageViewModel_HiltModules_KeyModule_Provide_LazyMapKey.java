package biz.selvitia.app.features.xo;

public final class XoPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Spells out XoPageViewModel's full class name; keep it matching when the class moves.
   */
  public static String lazyClassKeyName = "biz.selvitia.app.features.xo.XoPageViewModel";

  static XoPageViewModel keepFieldType;
}
