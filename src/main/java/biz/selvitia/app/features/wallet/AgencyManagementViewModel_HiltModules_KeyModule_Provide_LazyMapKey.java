/*
 * Holds the AgencyManagementViewModel class name as a string key, plus a null static field typed
 * as that class.
 */
package biz.selvitia.app.features.wallet;

public final class AgencyManagementViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    public static String lazyClassKeyName = "biz.selvitia.app.features.wallet.AgencyManagementViewModel";
    static AgencyManagementViewModel keepFieldType = null;
}
