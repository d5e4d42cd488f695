/*
 * Renders one list row by looking up the item at the given index, casting it to BundleRoomPlan and
 * showing it in a full-width card through RoomPlanBenefitsContent. Every row receives the same
 * scope and session and the same busy, failed, confirmation and uncertain states, so all cards
 * share those flags.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import androidx.compose.material3.Card
import androidx.compose.foundation.lazy.LazyItemScope

/** Lazy list item content: one full-width card per room plan. */
class RoomPlanActionItemContent(
    private val items: List<Any?>,
    private val scope: CoroutineScope,
    private val session: BundleRoomPlanSource,
    private val busy: MutableState<Boolean>,
    private val failed: MutableState<Boolean>,
    private val confirmation: MutableState<BundleRoomPlanTarget?>,
    private val uncertain: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // An item that is not a BundleRoomPlan throws ClassCastException here.
        val remotePlan = items[index] as BundleRoomPlan
        Card(Modifier.fillMaxWidth()) {
            RoomPlanBenefitsContent(
                scope = scope,
                session = session,
                plan = remotePlan,
                busy = busy,
                failed = failed,
                confirmation = confirmation,
                uncertain = uncertain,
            )
        }
    }
}
