/*
 * Holds ContactGalleryViewModel's fully qualified class name as a string key, with a static field
 * of that type.
 */
package biz.selvitia.app.features.roster;

public final class ContactGalleryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ContactGalleryViewModel keepFieldType;

  public static String lazyClassKeyName = "biz.selvitia.app.features.roster.ContactGalleryViewModel";
}
