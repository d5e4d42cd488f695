/*
 * Holds the AgencyHistoryViewModel class name as a string key, plus a null static field typed as
 * that class.
 */
package biz.selvitia.app.features.wallet;

public final class AgencyHistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    public static String lazyClassKeyName = "biz.selvitia.app.features.wallet.AgencyHistoryViewModel";
    static AgencyHistoryViewModel keepFieldType = null;
}
