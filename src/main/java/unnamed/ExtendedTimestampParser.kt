/*
 * Parses the extended timestamp zip extra field (tag 0x5455, decimal 21589) when handed a tag and
 * size, reading a flags byte and then up to three 4-byte times into Ref cells the caller reads
 * afterwards. Other tags return Unit at once without consuming bytes from reader.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ExtendedTimestampParser(
    @JvmField val reader: ZipDataReader,
    @JvmField val intModTime: Ref.ObjectRef<Int?>,
    @JvmField val intCreateTime: Ref.ObjectRef<Int?>,
    @JvmField val intAccessTime: Ref.ObjectRef<Int?>
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(tag: Any?, size: Any?): Any? {
        val tag = (tag as Number).toInt()
        val size = (size as Number).toLong()

        // 0x5455: extended timestamp extra field
        if (tag != 21589) return Unit
        if (size < 1L) {
            bad("bad zip: extended timestamp extra too short")
            return null
        }

        val flags = reader.readByte().toInt()
        // Only the low three bits are tested, so any other flag bits are ignored.
        val hasModTime = flags and 0x01 == 0x01
        val hasCreateTime = flags and 0x02 == 0x02
        val hasAccessTime = flags and 0x04 == 0x04

        // The size is checked against the flags before any time is read; size 5 with flags 0x01
        // leaves 0 and passes, while size 5 with flags 0x03 leaves -4 and is rejected.
        var remaining = size - 1L
        if (hasModTime) remaining -= 4L
        if (hasCreateTime) remaining -= 4L
        if (hasAccessTime) remaining -= 4L

        if (remaining < 0L) {
            bad("bad zip: extended timestamp extra too short")
            return null
        }

        if (hasModTime) {
            intModTime.element = reader.readInt()
        }
        if (hasCreateTime) {
            intCreateTime.element = reader.readInt()
        }
        if (hasAccessTime) {
            intAccessTime.element = reader.readInt()
        }
        return Unit
    }
}
