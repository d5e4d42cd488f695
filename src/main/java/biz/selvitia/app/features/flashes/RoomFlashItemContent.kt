/*
 * Renders one entry of a room's delegate list as a card. The card shows the delegate's username as
 * the headline, a line describing its rights, and a revoke button. The class keeps the list, view
 * model, room name and UI state, and invoke picks the entry by index.
 */
package biz.selvitia.app.features.flashes

import androidx.compose.foundation.layout.d
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomFlashDelegate
import biz.selvitia.app.util.toUsername
import kotlin.jvm.internal.Lambda
import unnamed.ActionButton
import unnamed.ButtonComposables
import unnamed.ColumnScope2
import unnamed.SpacingConstants
import unnamed.TextComposables

class RoomFlashItemContent(
    private val items: List<*>,
    private val viewModel: RoomFlashViewModel,
    private val room: String,
    private val state: State<RoomFlashUiState>,
) : Lambda<Unit>(4) {
    @Composable
    fun invoke(
        scope: ColumnScope2,
        index: Int
    ) {
        // The list is untyped, so a wrong element fails here with a ClassCastException; an
        // out-of-range index throws before the cast.
        val delegate = items[index] as RoomFlashDelegate

        // The support line uses the publish-and-delete string when canDelete is true and
        // publish-only otherwise. Reading state.value during composition recomposes the button
        // when busy changes.
        ActionButton.Card(
            modifier = d.e(Modifier, 1.0f)
        ) {
            // Revoke passes false for both flags, taking both rights, and stays disabled while
            // the UI state is busy.
            SpacingConstants.ListItem(
                headline = {
                    TextComposables.Text(text = toUsername(delegate.user))
                },
                support = {
                    TextComposables.Text(
                        text = stringResource(
                            if (delegate.canDelete) R.string.room_flash_publish_delete
                            else R.string.room_flash_publish_only
                        )
                    )
                },
                trailing = {
                    ButtonComposables.Button(
                        onClick = { viewModel.grant(room, delegate.user, false, false) },
                        text = {
                            TextComposables.Text(text = stringResource(R.string.room_flash_revoke))
                        },
                        enabled = !state.value.busy
                    )
                }
            )
        }
    }
}
