/*
 * Provides a value under PaddingModifier.key that wraps this node's source together with whatever
 * an outer modifier already provides under that key. Whenever the modifier locals update, the
 * combined value is rebuilt and stored in snapshot state, so readers of value see the change.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalProvider
import androidx.compose.ui.modifier.ModifierLocalReadScope
import androidx.compose.ui.modifier.ProvidableModifierLocal

class ModifierLocalHolder(
    val source: AnnouncementsState,
) : ModifierLocalConsumer, ModifierLocalProvider<IntrinsicMeasurable2?> {
    val valueState: MutableState<Any?> = mutableStateOf(ModifierLocalValue())

    override val value: IntrinsicMeasurable2?
        get() = valueState.value as IntrinsicMeasurable2?

    override val key: ProvidableModifierLocal<IntrinsicMeasurable2?>
        get() = PaddingModifier.key

    override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
        val existingPaddingValue = with(scope) { PaddingModifier.key.current }
        valueState.value =
            CombinedPadding(PaddingValuesPair(source), existingPaddingValue)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ModifierLocalHolder) return false
        // Equality and hash use only source, so two holders with the same source count as the same
        // modifier.
        return other.source == source
    }

    override fun hashCode(): Int = source.hashCode()
}
