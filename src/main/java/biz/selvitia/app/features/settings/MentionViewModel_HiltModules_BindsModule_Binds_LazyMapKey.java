/*
 * Exposes the fully qualified MentionViewModel class name as a string key, with a null static
 * field of that type.
 */
package biz.selvitia.app.features.settings;

public final class MentionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    public static String lazyClassKeyName = "biz.selvitia.app.features.settings.MentionViewModel";
    static MentionViewModel keepFieldType = null;
}
