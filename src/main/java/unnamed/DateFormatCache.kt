/*
 * Formats an optional millisecond timestamp for a locale by choosing one of two skeletons and
 * passing it, with this instance's cache map, to DateFormatting.formatWithSkeleton.
 */
package unnamed

import java.util.LinkedHashMap
import java.util.Locale

class DateFormatCache {
    val cache = LinkedHashMap<Any, Any>()

    fun formatDate(
        timestampMillis: Long?,
        locale: Locale,
        includeWeekday: Boolean,
    ): String? {
        val value = timestampMillis ?: return null
        return DateFormatting.formatWithSkeleton(
            value,
            if (includeWeekday) "yMMMMEEEEd" else "yMMMd",
            locale,
            cache,
        )
    }

    /**
     * Any two instances compare equal, whatever their caches hold.
     */
    override fun equals(other: Any?): Boolean = other is DateFormatCache &&
        "yMMMM" == "yMMMM" &&
        "yMMMd" == "yMMMd" &&
        "yMMMMEEEEd" == "yMMMMEEEEd"

    override fun hashCode(): Int = 436998964
}
