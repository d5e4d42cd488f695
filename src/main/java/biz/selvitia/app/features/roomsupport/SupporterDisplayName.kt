/*
 * Picks the supporter name for a Compose UI, preferring the trimmed given name and otherwise
 * fetching a profile name from the view model.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

@Composable
fun supporterDisplayName(
    identity: String,
    name: String,
    model: RoomSupportViewModel,
): String {
    val resolved = name.trim()
    if (resolved.isNotEmpty()) {
        return resolved
    }
    // Fall back to the profile name, showing a placeholder until it is loaded
    val loaded by produceState<String?>(initialValue = null, identity, model) {
        value = model.supporterProfileName(identity)
    }
    return loaded ?: stringResource(R.string.room_support_name_loading)
}
