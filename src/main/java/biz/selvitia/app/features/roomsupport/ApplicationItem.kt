/*
 * Draws one lazy-list entry as a full-width card, passing the SupportApplication at the given
 * index and the three shared state holders to ApplicationDetails.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import biz.selvitia.app.core.util.xmpp.SupportApplication
import androidx.compose.material3.Card

class ApplicationItem(
    private val items: List<Any?>,
    private val target: MutableState<Any?>,
    private val decision: MutableState<Any?>,
    private val state: State<Any?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException unless this entry is a SupportApplication, and
        // IndexOutOfBoundsException for an index outside items.
        val it = this.items[index] as SupportApplication
        Card(
            Modifier.fillMaxWidth()
        ) {
            ApplicationDetails(
                it,
                this.target,
                this.decision,
                this.state
            )
        }
    }
}
