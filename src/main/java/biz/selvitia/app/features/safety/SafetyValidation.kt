/*
 * Validates raw text fields, returning null or false for rejected input.
 */
package biz.selvitia.app.features.safety

object SafetyValidation {

    fun build(value: String): Int? =
        value.toLongOrNull()?.takeIf { it in 0..Int.MAX_VALUE }?.toInt()

    fun durationDays(value: String): Int? =
        value.toIntOrNull()?.takeIf { it in 1..3650 }

    /**
     * Needs visible text, at most 512 UTF-8 bytes and no control characters, so tabs and newlines
     * fail too.
     */
    fun reason(value: String): Boolean =
        value.trim().isNotEmpty() &&
            value.toByteArray(Charsets.UTF_8).size <= 512 &&
            value.none { it.code < 0x20 || it.code in 0x7F..0x9F }
}
