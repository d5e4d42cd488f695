/*
 * Provides one admin editor screen whose title, body and save arguments change with the view
 * string, plus the small text helpers it uses. On entry the screen points the view model at the
 * current game, loads the page for the view, and copies price and rooms-only from the reply into
 * local fields. Each save sends the view, the reply's revision and page-specific arguments; its
 * callback marks the page saved and calls load again. Local fields are keyed on view, so switching
 * pages starts from defaults, and the busy state disables most actions while a request runs.
 */
package biz.selvitia.app.features.xo

import androidx.compose.runtime.Composable
import biz.selvitia.app.R
import biz.selvitia.app.features.roomgames.roomGameStringResource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.features.roomgames.LocalRoomGame
import androidx.compose.material3.Button

@Composable internal fun visibilityExplanationContent(scope: ColumnScope) {
    Text(roomGameStringResource(R.string.room_game_visibility_explanation), style = MaterialTheme.typography.bodySmall)
}

@Composable internal fun grantExplanationContent(scope: ColumnScope) {
    Text(roomGameStringResource(R.string.room_game_grant_explanation), style = MaterialTheme.typography.bodySmall)
}

@Composable internal fun removeLabelContent() {
    Text(roomGameStringResource(R.string.xo_remove))
}

@Composable internal fun savedMessageContent(scope: ColumnScope) {
    Text(roomGameStringResource(R.string.xo_saved))
}

@Composable internal fun saveLabelContent(scope: RowScope) {
    Text(roomGameStringResource(R.string.xo_save))
}

@Composable internal fun ruleExplanationContent(scope: ColumnScope) {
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
 * Uses the default style, unlike the other explanation texts, despite taking the same ColumnScope
 * parameter.
 */
@Composable internal fun policyOwnerOnlyContent(scope: ColumnScope) {
    Text(roomGameStringResource(R.string.room_game_policy_owner_only))
}

/**
 * Editor pages of the room game admin: "availability", "policy", "grant" and "rules". Each page is
 * read through the "admin" action with the page as its view, and saved the same way as a write.
 */
@Composable
fun XoAdminEditorScreen(
    view: String,
    onBack: () -> Unit,
    onOpenRoomAvailability: () -> Unit,
    onOpenRules: () -> Unit,
    model: XoPageViewModel = hiltViewModel(),
) {
    // Runs on every recomposition, so the model is on the current game before load is launched.
    model.useGame(LocalRoomGame.current.id)
    // Collected as state, so changes to busy, failure and reply recompose the screen whenever the
    // model publishes a new value.
    val state by model.state.collectAsState()
    // Each field is keyed on view: changing view discards the fields and starts from the defaults
    // (empty text, target "room", allowed true, rooms-only false). Within one view the fields
    // survive configuration changes.
    var room by rememberSaveable(view) { mutableStateOf("") }
    var target by rememberSaveable(view) { mutableStateOf("room") }
    var reason by rememberSaveable(view) { mutableStateOf("") }
    var price by rememberSaveable(view) { mutableStateOf("") }
    var allowed by rememberSaveable(view) { mutableStateOf(true) }
    var roomsOnly by rememberSaveable(view) { mutableStateOf(false) }
    // Plain remember, so the saved confirmation is lost on a configuration change and starts false
    // on every view.
    var saved by remember(view) { mutableStateOf(false) }
    // Keyed only on view, so this first load runs once per view and not on each recomposition.
    // Later loads come from the save callback.
    LaunchedEffect(view) { model.load("admin", mapOf("view" to view)) }
    // The loaded page fills the fields once its reply arrives.
    LaunchedEffect(state.reply) {
        // Runs again whenever the reply changes, including after the load that follows a save, so
        // price and rooms-only are overwritten by the loaded values and any unsaved edits to them
        // are lost.
        price = state.reply["price"]
        roomsOnly = state.reply["rooms-only"] == "true"
    }
    // Only the exact value "true" grants owner controls; any other value hides the rules link and
    // the price editor.
    val owner = state.reply["platform-owner"] == "true"
    // Every save carries the view and the revision from the last loaded reply. Args come last in
    // the map sum, so a key in args would replace view or revision. The flag is cleared first, so
    // the confirmation only shows again after this save's callback runs.
    val save = { args: Map<String, String> ->
        saved = false
        model.save("admin", mapOf("view" to view, "revision" to state.reply["revision"]) + args) {
            saved = true
            model.load()
        }
    }
    // The rules view, like any unrecognised view, falls to the else title, xo_availability, while
    // "availability" uses the room game availability title.
    val title = when (view) {
        "availability" -> R.string.room_game_availability_title
        "policy" -> R.string.xo_pricing
        "grant" -> R.string.xo_grants
        else -> R.string.xo_availability
    }
    // XoPage receives busy, failure and the error message from the model state and passes its
    // padding to the content. The padding is applied before the scroll, so the whole column
    // scrolls inside it.
    XoPage(title, onBack, state.busy, state.failed, state.errorMessage) { padding ->
        Column(
            Modifier.padding(padding).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            when (view) {
                "availability" -> {
                    visibilityExplanationContent(this)
                    XoSwitch(R.string.xo_rooms_only, roomsOnly, { roomsOnly = it }, enabled = !state.busy)
                    // Sends rooms-only as "true" or "false" from Boolean.toString, the same text
                    // the load step compares against.
                    Button(onClick = { save(mapOf("rooms-only" to roomsOnly.toString())) }, enabled = !state.busy) {
                        saveLabelContent(this)
                    }
                    // Only the platform owner may change the rules.
                    if (owner) {
                        TextButton(onClick = onOpenRules) { Text(roomGameStringResource(R.string.room_game_manage_rules)) }
                    }
                }
                "policy" -> {
                    // Non-owners see only the explanation text; no input or save button is
                    // composed.
                    if (!owner) {
                        policyOwnerOnlyContent(this)
                    } else {
                        // Non-digits are dropped as typed, so "12a3" becomes "123". Save stays
                        // disabled while the field is empty.
                        XoInput(price, { value -> price = value.filter(Char::isDigit) }, R.string.xo_pricing)
                        Button(onClick = { save(mapOf("price" to price)) }, enabled = !state.busy && price.isNotEmpty()) {
                            saveLabelContent(this)
                        }
                    }
                }
                "grant" -> {
                    grantExplanationContent(this)
                    XoInput(room, { room = it }, R.string.xo_room)
                    XoInput(reason, { reason = it }, R.string.xo_reason)
                    // A room made only of spaces keeps save disabled; reason may be empty.
                    Button(onClick = { save(mapOf("room" to room, "reason" to reason)) }, enabled = !state.busy && room.isNotBlank()) {
                        saveLabelContent(this)
                    }
                    // Current grants, each with its own remove action.
                    state.reply.records.filter { it.kind == "grant" }.forEach { grant ->
                        Text(grant["room"].substringBefore('@'))
                        TextButton(
                            onClick = { save(mapOf("room" to grant["room"], "remove" to "true")) },
                            enabled = !state.busy,
                        ) { removeLabelContent() }
                    }
                }
                else -> {
                    ruleExplanationContent(this)
                    XoChoice(target, { target = it }, listOf("room", "user"))
                    // The room field holds either a room or an account. Target decides the input
                    // label and is sent as scope, while the field's text is sent as target.
                    XoInput(room, { room = it }, if (target == "user") R.string.xo_account else R.string.xo_room)
                    XoSwitch(R.string.xo_allowed, allowed, { allowed = it })
                    // States the switch's current choice in text, as the allowed or blocked label.
                    if (allowed) allowedLabelContent() else blockedLabelContent()
                    XoInput(reason, { reason = it }, R.string.xo_reason)
                    Button(
                        onClick = {
                            save(mapOf("scope" to target, "target" to room, "allowed" to allowed.toString(), "reason" to reason))
                        },
                        enabled = !state.busy && room.isNotBlank(),
                    ) { saveLabelContent(this) }
                    TextButton(onClick = onOpenRoomAvailability) {
                        Text(roomGameStringResource(R.string.room_game_availability_title))
                    }
                }
            }
            // Appears below whichever page is shown once a save's callback has set the flag; the
            // next save clears it before sending.
            if (saved) savedMessageContent(this)
        }
    }
}
