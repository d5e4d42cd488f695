package biz.selvitia.app.features.xo

import androidx.compose.runtime.Composable
import biz.selvitia.app.R
import biz.selvitia.app.features.roomgames.roomGameStringResource
import androidx.compose.foundation.layout.ColumnScope as ColumnScope2
import androidx.compose.foundation.layout.RowScope as ContentScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

/**
 * Explanation texts use bodySmall so they read as secondary to the default-styled labels such as
 * save, remove and allowed.
 */
@Composable internal fun visibilityExplanationContent(scope: ColumnScope2) {
    Text(roomGameStringResource(R.string.room_game_visibility_explanation), style = MaterialTheme.typography.bodySmall)
}

@Composable internal fun grantExplanationContent(scope: ColumnScope2) {
    Text(roomGameStringResource(R.string.room_game_grant_explanation), style = MaterialTheme.typography.bodySmall)
}

@Composable internal fun removeLabelContent() {
    Text(roomGameStringResource(R.string.xo_remove))
}

@Composable internal fun savedMessageContent(scope: ColumnScope2) {
    Text(roomGameStringResource(R.string.xo_saved))
}

@Composable internal fun saveLabelContent(scope: ContentScope) {
    Text(roomGameStringResource(R.string.xo_save))
}

@Composable internal fun ruleExplanationContent(scope: ColumnScope2) {
    Text(roomGameStringResource(R.string.room_game_rule_explanation), style = MaterialTheme.typography.bodySmall)
}

@Composable internal fun allowedLabelContent() {
    Text(roomGameStringResource(R.string.xo_allowed))
}

@Composable internal fun reasonLabelContent() {
    Text(roomGameStringResource(R.string.xo_reason))
}

@Composable internal fun blockedLabelContent() {
    Text(roomGameStringResource(R.string.xo_blocked))
}

/**
 * Uses the default style, unlike the other explanation texts, despite taking the same ColumnScope2
 * parameter.
 */
@Composable internal fun policyOwnerOnlyContent(scope: ColumnScope2) {
    Text(roomGameStringResource(R.string.room_game_policy_owner_only))
}
