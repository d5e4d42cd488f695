/*
 * Stores FlashViewModel's fully qualified class name as a string for Hilt's lazy class-keyed
 * binding.
 */
package biz.selvitia.app.features.flashes;

public final class FlashViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "biz.selvitia.app.features.flashes.FlashViewModel";

  static FlashViewModel keepFieldType;
}
