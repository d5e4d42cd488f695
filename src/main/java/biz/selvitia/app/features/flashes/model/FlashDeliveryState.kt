package biz.selvitia.app.features.flashes.model

/** Delivery state of a flash post, stored by its wire value. */
enum class FlashDeliveryState(val wireValue: String) {
    SENDING("sending"),
    UPLOADING("uploading"),
    FAILED("failed"),
    PUBLISHED("published"),
    DELETING("deleting");

    companion object {
        /**
         * Unknown or empty stored values decode as PUBLISHED instead of throwing.
         */
        fun fromWire(value: String): FlashDeliveryState = entries.firstOrNull {
            it.wireValue == value
        } ?: PUBLISHED
    }
}
