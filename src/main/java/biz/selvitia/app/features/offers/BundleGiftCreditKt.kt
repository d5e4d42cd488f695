@file:JvmName("BundleGiftCreditKt")

package biz.selvitia.app.features.offers

/** Compares two strings by their UTF-8 bytes, read as unsigned values. */
fun compareBundleRoomCursor(left: String, right: String): Int {
    val leftBytes = left.toByteArray(Charsets.UTF_8)
    val rightBytes = right.toByteArray(Charsets.UTF_8)
    val common = minOf(leftBytes.size, rightBytes.size)
    // Masking with 0xff keeps bytes 0x80 and above after ASCII instead of below it as negatives.
    repeat(common) { index ->
        val delta = (leftBytes[index].toInt() and 0xff) -
            (rightBytes[index].toInt() and 0xff)
        if (delta != 0) return delta
    }
    // A prefix sorts first: "ab" before "abc".
    return leftBytes.size - rightBytes.size
}
