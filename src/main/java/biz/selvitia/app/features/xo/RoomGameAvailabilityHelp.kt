package biz.selvitia.app.features.xo

import androidx.compose.runtime.Composable
import biz.selvitia.app.R
import biz.selvitia.app.features.roomgames.roomGameStringResource
import unnamed.ContentScope
import unnamed.Text

/**
 * Strings resolve through roomGameStringResource, not a direct resource lookup; add new room game
 * text the same way.
 */
@Composable internal fun manageRulesContent(scope: ContentScope) {
    Text(roomGameStringResource(R.string.room_game_manage_rules))
}

@Composable internal fun availabilityTitleContent(scope: ContentScope) {
    Text(roomGameStringResource(R.string.room_game_availability_title))
}
