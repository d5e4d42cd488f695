/*
 * Holds the WalletViewModel class name as a string key, plus a null static field of that type.
 */
package biz.selvitia.app.features.wallet;

public final class WalletViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    public static String lazyClassKeyName = "biz.selvitia.app.features.wallet.WalletViewModel";
    static WalletViewModel keepFieldType = null;
}
