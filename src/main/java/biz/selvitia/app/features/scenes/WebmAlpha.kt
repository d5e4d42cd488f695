/*
 * Scans raw WebM bytes for an element at depth four with id 0x53c0 whose single payload byte is 1.
 * It descends only into elements whose id equals the expected id for the current depth. It returns
 * false on any malformed length, or once 4096 elements have been read in total, because steps is
 * shared across every level of recursion.
 */
package biz.selvitia.app.features.scenes

object WebmAlpha {
    fun containsAlpha(data: ByteArray): Boolean {
        require(data.size <= 1_500_000)
        var steps = 0

        // Reads an EBML variable-length integer; returns its value and encoded length.
        fun readVint(bytes: ByteArray, offset: Int, limit: Int, id: Boolean): Pair<Long, Int>? {
            if (offset >= limit) return null
            val first = bytes[offset].toInt() and 0xff
            var mask = 0x80
            var length = 1
            while (mask > 0 && first and mask == 0) {
                mask = mask shr 1
                length++
            }
            // A zero first byte has no marker bit, and lengths are capped at 4 bytes for ids and 8
            // for sizes.
            if (mask == 0 || length > (if (id) 4 else 8) || offset + length > limit) return null
            // Ids keep the marker bit so they compare directly with constants such as 0xaeL, while
            // sizes strip it.
            var value = if (id) first.toLong() else (first and (mask - 1)).toLong()
            for (index in 1..<length) value = (value shl 8) or (bytes[offset + index].toLong() and 0xffL)
            // When every value bit is set, the size is unknown and is returned as -1. For example,
            // the one-byte 0xff gives 127, which becomes -1.
            if (!id && value == (1L shl (7 * length)) - 1L) value = -1L
            return value to length
        }

        // Descends Segment > Tracks > TrackEntry > Video looking for AlphaMode = 1.
        fun walk(bytes: ByteArray, offset: Int, limit: Int, depth: Int): Boolean {
            var cursor = offset
            while (cursor < limit && ++steps <= 4096) {
                val (rawId, idLength) = readVint(bytes, cursor, limit, id = true) ?: return false
                val sizeStart = cursor + idLength
                val (rawSize, sizeLength) = readVint(bytes, sizeStart, limit, id = false) ?: return false
                val payload = sizeStart + sizeLength
                // An unknown size runs to the end of the enclosing element's limit.
                val size = if (rawSize < 0) (limit - payload).toLong() else rawSize
                if (size > limit - payload || size < 0) return false
                cursor = payload + size.toInt()
                if (depth == 4 && rawId == 0x53c0L && size == 1L && (bytes[payload].toInt() and 0xff) == 1) return true
                val expected = when (depth) {
                    0 -> 0x18538067L
                    1 -> 0x1654ae6bL
                    2 -> 0xaeL
                    3 -> 0xe0L
                    else -> -2L
                }
                if (rawId == expected && walk(bytes, payload, cursor, depth + 1)) return true
            }
            return false
        }

        return walk(data, 0, data.size, 0)
    }
}
