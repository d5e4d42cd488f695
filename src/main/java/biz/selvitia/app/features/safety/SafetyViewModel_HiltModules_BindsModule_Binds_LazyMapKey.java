package biz.selvitia.app.features.safety;

public final class SafetyViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Spells out SafetyViewModel's full class name; keep it matching when the class moves.
   */
  public static String lazyClassKeyName = "biz.selvitia.app.features.safety.SafetyViewModel";

  static SafetyViewModel keepFieldType;
}
