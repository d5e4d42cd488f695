package biz.selvitia.app.core.util.media

/**
 * Avatar image helpers for vCard photos (XEP-0054).
 */
object AvatarImageProcessor {
    /** MIME type of an avatar image from its leading bytes; JPEG when unknown. */
    fun mimeType(bytes: ByteArray): String = when {
        bytes.size >= 8 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.code.toByte() -> "image/png"
        bytes.size >= 6 && String(bytes, 0, 3, Charsets.US_ASCII) == "GIF" -> "image/gif"
        bytes.size >= 12 && String(bytes, 8, 4, Charsets.US_ASCII) == "WEBP" -> "image/webp"
        else -> "image/jpeg"
    }
}
