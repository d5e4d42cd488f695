package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R

@Composable
fun RoomRestrictionListScreen(
    onBack: () -> Unit,
    onOpenDetails: (String) -> Unit,
    onOpenHistory: (String) -> Unit,
    model: RoomRestrictionsViewModel = hiltViewModel(),
) {
    val state by model.state.collectAsState()
    // Keyed on Unit, so open("list") runs once each time this screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { model.open("list") }

    // Arguments are positional, so this order must match RoomRestrictionListContent's parameter
    // order; swapping previous and next would still compile.
    RoomRestrictionListContent(
        state,
        onBack,
        onOpenDetails,
        onOpenHistory,
        model::search,
        model::refresh,
        model::previous,
        model::next,
    )
}

// Maps a restriction error code to a string resource, falling back to the generic admin errors.
fun restrictionError(code: String): Int = when (code) {
    "stale_revision" -> R.string.rr_conflict
    "invalid_cursor" -> R.string.rr_cursor_expired
    "invalid_request" -> R.string.native_admin_invalid_user
    "invalid_reason" -> R.string.rr_invalid_reason
    "rate_limited" -> R.string.rr_rate_limited
    else -> nativeAdminError(code)
}
