/*
 * Acts as the per-index content lambda of a lazy list. It takes the match at the given index and
 * draws it with GameExperienceMatchCard.
 */
package biz.selvitia.app.features.gameprogress

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class MatchItemContent(
    private val items: List<GameExperienceMatch>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        GameExperienceMatchCard(item)
    }
}
