/*
 * Delivery states of a view receipt, each paired with the lowercase string stored in the entity.
 */
package biz.selvitia.app.features.flashes.model

enum class FlashViewReceiptState(val wireValue: String) {
    PENDING("pending"),
    SENT("sent"),
    RECEIVED("received"),
}
