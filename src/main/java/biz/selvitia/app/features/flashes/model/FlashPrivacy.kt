package biz.selvitia.app.features.flashes.model

enum class FlashPrivacy(val wireValue: String) {
    CONTACTS("contacts"), SELECTED("selected"), EXCEPT("except"), ONLY_ME("only_me");

    companion object {
        /**
         * Unknown wire values decode as CONTACTS, the widest audience.
         */
        fun fromWire(value: String): FlashPrivacy = entries.firstOrNull {
            it.wireValue == value
        } ?: CONTACTS
    }
}
