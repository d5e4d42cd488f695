/*
 * Exception carrying a GiftCatalogError; the controller shows its error and maps other exceptions
 * to SERVER.
 */
package biz.selvitia.app.features.gifts

class GiftCatalogFailure(val error: GiftCatalogError) : Exception(error.name)
