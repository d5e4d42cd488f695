/*
 * Exposes CallsViewModel's fully qualified class name as a string map key.
 */
package biz.selvitia.app.features.audio;

public final class CallsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "biz.selvitia.app.features.audio.CallsViewModel";

  static CallsViewModel keepFieldType;
}
