package biz.selvitia.app.features.chat.components

/** One entry in an emoji picker section, keyed by its kind and value. */
private sealed interface PickerItem {
    /**
     * The u: and s: prefixes keep a Unicode value and a custom id from producing equal keys.
     */
    val key: String

    data class Unicode(val value: String) : PickerItem {
        override val key: String = "u:$value"
    }

    data class Custom(val value: SelviTiaEmoji) : PickerItem {
        override val key: String = "s:${value.id}"
    }
}
