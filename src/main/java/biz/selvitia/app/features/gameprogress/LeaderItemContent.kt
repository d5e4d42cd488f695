/*
 * Acts as the per-index content lambda of a lazy list. It takes the leader at the given index and
 * draws it with GameExperienceLeaderCard.
 */
package biz.selvitia.app.features.gameprogress

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class LeaderItemContent(
    private val items: List<GameExperienceLeader>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        GameExperienceLeaderCard(item)
    }
}
