/*
 * Exposes the fully qualified AgencyHistoryViewModel class name as a string key, with a null
 * static field of that type.
 */
package biz.selvitia.app.features.wallet;

public final class AgencyHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    public static String lazyClassKeyName = "biz.selvitia.app.features.wallet.AgencyHistoryViewModel";
    static AgencyHistoryViewModel keepFieldType = null;
}
