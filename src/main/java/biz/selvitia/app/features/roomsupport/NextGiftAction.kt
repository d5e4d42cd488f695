/*
 * Wraps a gift catalog controller as a no-argument callback that calls its next method each time
 * it is invoked.
 */
package biz.selvitia.app.features.roomsupport

import biz.selvitia.app.features.gifts.GiftCatalogController

private class NextGiftAction(private val controller: GiftCatalogController) : () -> Unit {
    override fun invoke() {
        controller.next()
    }
}
