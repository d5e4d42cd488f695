package biz.selvitia.app.features.flashes.model

enum class FlashPrivacy(val wireValue: String) {
    CONTACTS("contacts"), SELECTED("selected"), EXCEPT("except"), ONLY_ME("only_me");

    companion object {
        /**
         * Unknown wire values decode as ONLY_ME, the narrowest audience.
         */
        fun fromWire(value: String): FlashPrivacy = entries.firstOrNull {
            it.wireValue == value
        } ?: ONLY_ME
    }
}
