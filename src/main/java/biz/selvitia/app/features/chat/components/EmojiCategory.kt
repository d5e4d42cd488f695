package biz.selvitia.app.features.chat.components

/**
 * صنف إيموجي مع رمز وقائمة إيموجيات.
 *
 * @property titleRes معرف المورد للعنوان.
 * @property icon رمز الصنف.
 * @property emojis قائمة الإيموجيات في الصنف.
 */
data class EmojiCategory(
    val titleRes: Int,
    val icon: String,
    val emojis: List<String>
)
