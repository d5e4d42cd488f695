/*
 * Maps flash content kinds to their wire strings and back.
 */
package biz.selvitia.app.features.flashes.model

enum class FlashContentType(val wireValue: String) {
    TEXT("text"), IMAGE("image"), VIDEO("video");

    companion object {
        /**
         * Matching is exact and case-sensitive, so an unknown value such as "Video" decodes as
         * TEXT.
         */
        fun fromWire(value: String): FlashContentType = entries.firstOrNull {
            it.wireValue == value
        } ?: TEXT
    }
}
