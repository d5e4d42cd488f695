/*
 * Exposes the fully qualified AgencyManagementViewModel class name as a string key, with a null
 * static field of that type.
 */
package biz.selvitia.app.features.wallet;

public final class AgencyManagementViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    public static String lazyClassKeyName = "biz.selvitia.app.features.wallet.AgencyManagementViewModel";
    static AgencyManagementViewModel keepFieldType = null;
}
