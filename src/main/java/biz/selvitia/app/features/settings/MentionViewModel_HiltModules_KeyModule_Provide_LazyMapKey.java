/*
 * Holds the MentionViewModel class name as a string key, plus a null static field of that type.
 */
package biz.selvitia.app.features.settings;

public final class MentionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    public static String lazyClassKeyName = "biz.selvitia.app.features.settings.MentionViewModel";
    static MentionViewModel keepFieldType = null;
}
