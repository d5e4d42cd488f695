/*
 * Snapshot shown by the controller; the default is idle, with no page, no error and no back step.
 */
package biz.selvitia.app.features.gifts

data class GiftCatalogState(
    val loading: Boolean = false,
    val page: GiftCatalogPage? = null,
    val error: GiftCatalogError? = null,
    val previous: Boolean = false,
)
