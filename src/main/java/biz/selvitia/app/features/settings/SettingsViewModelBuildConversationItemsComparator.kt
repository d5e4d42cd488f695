/*
 * Orders conversation items by title, ignoring case through root-locale lowercasing; any argument
 * that is not an item throws ClassCastException.
 */
package biz.selvitia.app.features.settings

import java.util.Locale

class SettingsViewModelBuildConversationItemsComparator<T> : Comparator<Any> {
        override fun compare(a: Any, b: Any): Int =
            compareValues(
                (a as ConversationControlUiItem).title.lowercase(Locale.ROOT),
                (b as ConversationControlUiItem).title.lowercase(Locale.ROOT)
            )
    }
