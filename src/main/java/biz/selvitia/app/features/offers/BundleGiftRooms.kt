/*
 * Holds a list of gift rooms together with a next string.
 */
package biz.selvitia.app.features.offers

data class BundleGiftRooms(val items: List<BundleGiftRoom>, val next: String)
