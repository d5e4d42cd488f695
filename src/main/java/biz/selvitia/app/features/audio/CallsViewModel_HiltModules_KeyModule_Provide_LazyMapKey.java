/*
 * Exposes the same class-name string as a key for the key module's entry.
 */
package biz.selvitia.app.features.audio;

public final class CallsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "biz.selvitia.app.features.audio.CallsViewModel";

  static CallsViewModel keepFieldType;
}
