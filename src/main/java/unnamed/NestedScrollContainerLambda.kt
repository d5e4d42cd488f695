/*
 * Captures every argument of NestedScrollPanel.renderPanel so that invoking this object with a
 * Composer repeats the same call.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection

class NestedScrollContainerLambda(
    val modifier: Modifier,
    val panelState: PanelState,
    val padding: PanelPadding,
    val sizing: PanelSizing,
    val flag: Boolean,
    val value: Float,
    val firstSpec: PanelSpec,
    val nestedScrollConnection: NestedScrollConnection,
    val onEvent: Function1<*, *>,
    val horizontalAlignment: Alignment.Horizontal,
    val verticalAlignment: Alignment.Vertical,
    val secondSpec: PanelSpec,
    val content: Function4<*, *, *, *, *>,
    val changed: Int,
    val changed1: Int
) : (Composer, Int) -> Unit {
    /**
     * The changedFlags argument is ignored; the first stored flag word gets bit 1 forced before
     * updateChangedFlags, and the second goes through updateChangedFlags unchanged.
     */
    override fun invoke(composer: Composer, changedFlags: Int) {
        NestedScrollPanel.renderPanel(
            modifier, panelState, padding, sizing, flag, value, firstSpec, nestedScrollConnection, onEvent,
            horizontalAlignment, verticalAlignment, secondSpec, content, composer,
            updateChangedFlags(changed or 1), updateChangedFlags(changed1)
        )
    }
}
