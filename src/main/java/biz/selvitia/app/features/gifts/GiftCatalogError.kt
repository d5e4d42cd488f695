/*
 * Reasons a catalog load fails, shown in GiftCatalogState.error and carried by GiftCatalogFailure.
 */
package biz.selvitia.app.features.gifts

enum class GiftCatalogError {
    DISCONNECTED,
    UNSUPPORTED,
    CONFLICT,
    FORBIDDEN,
    UNCERTAIN,
    SERVER,
}
