/*
 * Lazily yields each slot whose control byte has its high bit clear, checking eight control bytes
 * per long. The slot's index is stored in indexHolder just before each yield.
 */
package unnamed

import kotlin.sequences.SequenceScope

internal object SlotSequenceBuilder {
    public suspend fun SequenceScope<Any?>.yieldSlots(table: SlotTable, indexHolder: IndexRef) {
        val words = table.controlWords
        val lastGroup = words.size - 2
        if (lastGroup >= 0) {
            var group = 0
            while (true) {
                var word = words[group]
                // skip a group whose eight control bytes all have the high bit set and the low bit clear
                if (word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L !=
                    -0x7f7f7f7f7f7f7f80L) {
                    // Each group scans eight bytes except the last, which scans seven: with
                    // lastGroup 3, group 3 gives 7 and group 1 gives 8.
                    val bitCount = 8 - (group - lastGroup).inv().ushr(31)
                    for (i in 0 until bitCount) {
                        if (word and 0xffL < 0b10000000L) {
                            // Group 2, byte 3 gives slot index 19.
                            indexHolder.value = (group shl 3) + i
                            yield(table.slots[indexHolder.value])
                        }
                        word = word shr 8
                    }
                    if (bitCount != 8) return
                }
                if (group == lastGroup) break
                group++
            }
        }
    }
}
