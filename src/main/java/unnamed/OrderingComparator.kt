package unnamed

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import kotlin.comparisons.compareValues

// One comparator class serving several orderings, selected by `kind`.
class OrderingComparator(
    val source: Any?,
    val kind: Int,
) : Comparator<Any?> {

    /**
     * Kind 0 expects `source` to be a list of device classes; earlier entries sort first.
     */
    constructor(list: List<*>) : this(source = list, kind = 0)

    override fun compare(a1: Any?, a2: Any?): Int = when (kind) {
        // Orders devices by the position of their class in the source list; nulls come first.
        0 -> {
            a1 as AudioDevice?
            a2 as AudioDevice?
            when {
                // Checked before the null tests so that two nulls compare as equal instead of -1.
                a1 === a2 -> 0
                a1 == null -> -1
                a2 == null -> 1
                else -> {
                    val c1 = a1.javaClass
                    val c2 = a2.javaClass
                    // Devices of the same class tie. Otherwise the class found first in the list
                    // sorts first, e.g. for [A, B] an A device comes before a B device.
                    if (c1 === c2) 0
                    else if ((source as List<*>).firstOrNull { it === c1 || it === c2 } === c1) -1
                    else 1
                }
            }
        }

        // Orders buttons by their `n` flag, then by pressed state, then by position in the group.
        1 -> {
            a1 as MaterialButton
            a2 as MaterialButton
            source as MaterialButtonToggleGroup
            // Ties on `n` fall through to pressed state (false before true), then to child index
            // in the group.
            a1.n.compareTo(a2.n)
                .takeIf { it != 0 }
                ?: a1.isPressed.compareTo(a2.isPressed)
                    .takeIf { it != 0 }
                    ?: source.indexOfChild(a1)
                        .compareTo(source.indexOfChild(a2))
        }

        // Compares the values the mapper produces for both ids.
        else -> {
            // Ids arrive as any Number and are widened to Long before mapping.
            val first = (a1 as Number).toLong()
            val mapper: LongMapper = source as LongMapperImpl
            compareValues(mapper.map(first), mapper.map((a2 as Number).toLong()))
        }
    }
}
