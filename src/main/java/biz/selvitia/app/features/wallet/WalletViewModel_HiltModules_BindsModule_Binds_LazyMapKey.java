/*
 * Exposes the fully qualified WalletViewModel class name as a string key, with a null static field
 * of that type.
 */
package biz.selvitia.app.features.wallet;

public final class WalletViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    public static String lazyClassKeyName = "biz.selvitia.app.features.wallet.WalletViewModel";
    static WalletViewModel keepFieldType = null;
}
