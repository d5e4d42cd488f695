/*
 * Supplies AdminCommandsViewModel's qualified name as a Hilt map key, and keepFieldType keeps the
 * class referenced under code shrinking.
 */
package biz.selvitia.app.features.admin;

public final class AdminCommandsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    public static String lazyClassKeyName = "biz.selvitia.app.features.admin.AdminCommandsViewModel";

    static AdminCommandsViewModel keepFieldType;
}
