/*
 * Draws one FlashPrivacy option of a list, picked by index, as a rounded surface holding a radio
 * button and the option's description. Both the surface and the radio button write the row's item
 * into the shared privacy state and empty the shared chosen-contacts set. Whichever row's item
 * equals privacyState.value is drawn as selected.
 */
package biz.selvitia.app.features.flashes

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.d
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import biz.selvitia.app.features.flashes.model.FlashPrivacy
import unnamed.ColorLocals
import unnamed.CornerShapes
import unnamed.ListItemScope
import unnamed.RadioButtons
import unnamed.SurfaceLayout
import unnamed.TextComposables

private class FlashItemsContent(
    private val items: List<FlashPrivacy>,
    private val privacyState: MutableState<FlashPrivacy>,
    private val chosenState: MutableState<Set<String>>,
) {
    @Composable
    operator fun invoke(scope: ListItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val item = items[index]
        // Yields a string resource id, which stringResource resolves below.
        val description = privacyDescription(item)
        val fillW = d.e(Modifier, 1f)

        // Picking a privacy option resets the chosen contacts.
        val clickable = androidx.compose.foundation.d.c(
            fillW,
            onClick = {
                privacyState.value = item
                chosenState.value = emptySet()
            },
        )
        // If privacyState holds item B, only B's row gets selectedContainer and every other row
        // gets plainContainer.
        val color = if (privacyState.value == item) {
            ColorLocals.localColors.current.selectedContainer
        } else {
            ColorLocals.localColors.current.plainContainer
        }

        SurfaceLayout.surface(clickable, CornerShapes.rounded(Dp(16f)), color) {
            Row(
                modifier = androidx.compose.foundation.layout.a.n(Modifier, Dp(10f)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val selected = privacyState.value == item
                // Its click does the same as tapping the surface, so both targets keep the privacy
                // choice and chosen contacts in step.
                RadioButtons.radioButton(
                    selected = selected,
                    onClick = {
                        privacyState.value = item
                        chosenState.value = emptySet()
                    },
                )
                TextComposables.text(
                    text = stringResource(description),
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
