/*
 * Holds the SettingsViewModel class name as a string key, plus a null static field typed as that
 * class.
 */
package biz.selvitia.app.features.settings;

public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    public static String lazyClassKeyName = "biz.selvitia.app.features.settings.SettingsViewModel";
    static SettingsViewModel keepFieldType = null;
}
