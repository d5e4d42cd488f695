/*
 * Caps device labels: draft cuts input to its first 96 code points, and valid accepts only
 * non-empty text of at most 96 UTF-8 bytes with no control characters or unpaired surrogates.
 */
package biz.selvitia.app.features.security.model

object DeviceLabel {
    fun draft(value: String): String {
        return if (value.codePointCount(0, value.length) <= 96) value else value.substring(0, value.offsetByCodePoints(0, 96))
    }

    // Rejects control characters and unpaired surrogates.
    fun valid(value: String): Boolean {
        // A draft can still fail here, since 40 three-byte characters are 120 bytes.
        if (value.isEmpty() || value.toByteArray(Charsets.UTF_8).size > 96) return false
        var index = 0
        while (index < value.length) {
            val char = value[index]
            if (char.code < 0x20 || char.code == 0x7F || char.isLowSurrogate()) return false
            if (char.isHighSurrogate()) {
                if (index + 1 == value.length || !value[index + 1].isLowSurrogate()) return false
                index += 2
            } else index++
        }
        return true
    }
}
