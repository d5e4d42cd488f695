/*
 * Builds the scrollable body of the suggested-rooms admin screen in Jetpack Compose, along with
 * the handlers behind its controls. The caller owns all screen state as MutableState holders. The
 * composable reads them to draw the create, access and owner sections, and the handlers either
 * write them directly or launch coroutines in the caller's scope that work through the
 * XmppManager. Loading goes through refresh, which fetches rooms and access rules and, for owners,
 * also style and pricing. Saves go to helper calls that are handed the same holders. The busy flag
 * disables most buttons while it is set, and three error flags decide which error text and Retry
 * button appear.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionAccess
import biz.selvitia.app.core.util.xmpp.SuggestionPricing
import biz.selvitia.app.core.util.xmpp.SuggestionStyle
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.roster.components.SuggestedRoomCard
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Scrollable body of the suggested-rooms admin screen: status messages, section tabs and
// the access, create and owner (style and pricing) sections.
@Composable
internal fun suggestedRoomsContent(
    scope: CoroutineScope,
    manager: XmppManager,
    isAdmin: Boolean,
    onResult: (Int) -> Unit,
    busy: MutableState<Boolean>,
    saveError: MutableState<Boolean>,
    section: MutableIntState,
    accessError: MutableState<Boolean>,
    ownerError: MutableState<Boolean>,
    roomsState: MutableState<List<SuggestedRoom>>,
    access: MutableState<SuggestionAccess?>,
    revisionState: MutableState<SuggestionStyle?>,
    presetState: MutableState<String>,
    densityState: MutableState<String>,
    motionState: MutableState<String>,
    pricingState: MutableState<SuggestionPricing?>,
    communicateState: MutableState<String>,
    joinedState: MutableState<String>,
    savedState: MutableState<String>,
    discoveredState: MutableState<String>,
    accessKeyState: MutableState<String>,
    inputState: MutableState<String>,
    rankState: MutableIntState,
    titleState: MutableState<String>,
    placementTextState: MutableState<String>,
    placementMaskState: MutableIntState,
    hoursState: MutableState<String>,
    durationState: MutableIntState,
    dateFormat: DateFormat,
    selectedState: MutableState<SuggestedRoom?>,
    padding: PaddingValues,
) {
    // The whole body is one vertically scrolling column, so the active-room and rule lists below
    // compose every item at once rather than lazily.
    Column(
        modifier = Modifier
            .padding(padding)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Status messages
        if (busy.value) CircularProgressIndicator()
        // A save error shows on every section, unlike the two load errors below, which only appear
        // on the section whose data failed to load.
        if (saveError.value)
            Text(
                text = stringResource(R.string.suggested_save_error),
                color = MaterialTheme.colorScheme.error
            )
        // Section 1 is the access tab, and refresh sets accessError when the access rules request
        // fails.
        if (section.intValue == 1 && accessError.value)
            Text(
                text = stringResource(R.string.suggestion_access_load_error),
                color = MaterialTheme.colorScheme.error
            )
        // Section 2 is the owner tab, which only exists for admins; ownerError is set when either
        // the style or the pricing request fails.
        if (section.intValue == 2 && ownerError.value)
            Text(
                text = stringResource(R.string.suggestion_owner_load_error),
                color = MaterialTheme.colorScheme.error
            )
        // Retry appears whenever one of the three messages above is visible, and it reloads
        // everything through refresh, which clears all three flags before its requests. It is
        // disabled while busy is set.
        if (saveError.value || (section.intValue == 1 && accessError.value) || (section.intValue == 2 && ownerError.value)) {
            TextButton(
                onClick = {
                    handleToggle(
                        scope,
                        isAdmin,
                        busy,
                        saveError,
                        accessError,
                        ownerError,
                        manager,
                        roomsState,
                        access,
                        revisionState,
                        presetState,
                        densityState,
                        motionState,
                        pricingState,
                        communicateState,
                        joinedState,
                        savedState,
                        discoveredState
                    )
                },
                enabled = !busy.value
            ) { Text(stringResource(R.string.retry)) }
        }
        Text(
            text = stringResource(R.string.suggested_admin_help),
            style = MaterialTheme.typography.bodyMedium
        )
        // Section tabs
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The chip index is the section number: 0 for create, 1 for access, and 2 for owner,
            // but only when isAdmin. This is why the owner content below also checks isAdmin; a
            // non-admin whose section holds 2 would see no chip selected and no section body.
            listOf(
                R.string.suggested_section_create,
                R.string.suggested_section_access
            ).plus(if (isAdmin) listOf(R.string.suggested_section_owner) else emptyList())
                .forEachIndexed { index, labelRes ->
                    FilterChip(
                        selected = section.intValue == index,
                        onClick = { onSectionChanged(section, index) },
                        label = { Text(stringResource(labelRes)) }
                    )
                }
        }
        // Access tab
        if (section.intValue == 1) {
            Text(
                text = stringResource(R.string.suggestion_access_title),
                style = MaterialTheme.typography.titleMedium
            )
            // Only admins see the self-service box. It reads selfService from the loaded access
            // and shows unchecked while access is null. Ticking it only launches a save, so the
            // box itself changes only once the access holder is replaced.
            if (isAdmin) {
                Row {
                    Checkbox(
                        checked = access.value?.selfService == true,
                        onCheckedChange = { checked ->
                            onSelfServiceChanged(
                                scope,
                                manager,
                                busy,
                                saveError,
                                access,
                                checked
                            )
                        }
                    )
                    Text(
                        text = stringResource(R.string.suggestion_self_service),
                        modifier = Modifier.padding(top = 12.dp)
                    )
                }
            }
            Text(
                text = stringResource(R.string.suggestion_access_explanation),
                style = MaterialTheme.typography.bodySmall
            )
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Four rule kinds are offered to everyone and the two allow kinds are added for
                // admins. The chosen key drives the help text, the input label and the kind handed
                // to the saver when a rule is added.
                listOf("block-user", "block-room", "message-user", "message-room").plus(
                    if (isAdmin) listOf("allow-user", "allow-room") else emptyList()
                ).forEach { key ->
                    FilterChip(
                        selected = accessKeyState.value == key,
                        onClick = { onAccessKeyChanged(accessKeyState, key) },
                        label = { Text(stringResource(accessLabel(key))) }
                    )
                }
            }
            // accessDescription and accessLabel fall back to the message-room texts for any key
            // they do not list, so an unexpected accessKeyState value still renders a text.
            Text(
                text = stringResource(accessDescription(accessKeyState.value)),
                style = MaterialTheme.typography.bodyMedium
            )
            // The typed value is kept as entered; trimming or splitting is left to whatever reads
            // inputState when the rule is saved.
            OutlinedTextField(
                value = inputState.value,
                onValueChange = { inputState.value = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = multilingualInputTextStyle(),
                label = { Text(stringResource(accessLabel(accessKeyState.value))) },
                singleLine = true
            )
            // Adding is enabled only for non-blank input while not busy, and whitespace-only text
            // counts as blank. The key and input holders themselves are passed on, not snapshots
            // of their current text.
            Button(
                onClick = {
                    onRuleAdded(
                        scope,
                        manager,
                        busy,
                        saveError,
                        accessKeyState,
                        inputState,
                        access
                    )
                },
                enabled = inputState.value.isNotBlank() && !busy.value
            ) { Text(stringResource(R.string.suggestion_access_add)) }
            // Nothing is listed while access is null, as before the first load or after a failed
            // one. Each entry shows its kind label and the part of its value before the first '@',
            // or the whole value if there is none, so name@host shows as name.
            access.value?.rules?.forEach { (key, value) ->
                Row {
                    Text(
                        text = stringResource(
                            R.string.suggestion_access_row,
                            stringResource(accessLabel(key)),
                            value.substringBefore('@')
                        ),
                        modifier = Modifier.weight(1f)
                    )
                    // Removing is not tied to busy. It passes the entry's key and its full stored
                    // value, not the shortened text shown in the row.
                    TextButton(
                        onClick = {
                            onRuleRemoved(
                                scope,
                                manager,
                                busy,
                                saveError,
                                key,
                                value,
                                access
                            )
                        }) {
                        Text(stringResource(R.string.remove))
                    }
                }
            }
        }
        // Create tab
        if (section.intValue == 0) {
            // Rank is picked from 1 to 3 by chips; a rankState holding any other number shows no
            // chip selected.
            Text(text = stringResource(R.string.suggested_rank), fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                (1..3).forEach { rank ->
                    FilterChip(
                        selected = rankState.intValue == rank,
                        onClick = { onRankChanged(rankState, rank) },
                        label = { Text(rank.toString()) }
                    )
                }
            }
            // This field holds the room address, and onRoomSelected fills it with only the part of
            // a room's jid before '@'.
            OutlinedTextField(
                value = titleState.value,
                onValueChange = { titleState.value = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = multilingualInputTextStyle(),
                label = { Text(stringResource(R.string.suggested_room_address)) },
                singleLine = true
            )
            // The description is passed on with the title, and it may be empty because canCreate
            // does not check it.
            OutlinedTextField(
                value = placementTextState.value,
                onValueChange = { placementTextState.value = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = multilingualInputTextStyle(),
                label = { Text(stringResource(R.string.suggested_room_description)) },
                singleLine = true
            )
            Text(text = stringResource(R.string.suggested_placements), fontWeight = FontWeight.Bold)
            // Each placement is one bit of placementMaskState: 1, 2, 4 and 8. A box is ticked when
            // its bit is set, and ticking toggles just that bit, so joined plus discovered gives 2
            // + 8 = 10.
            listOf(
                1 to R.string.suggested_communicate,
                2 to R.string.joined_rooms_title,
                4 to R.string.saved_rooms_title,
                8 to R.string.discovered_rooms_title
            ).forEach { (bit, labelRes) ->
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(
                        checked = (placementMaskState.intValue and bit) != 0,
                        onCheckedChange = { onPlacementMaskChanged(placementMaskState, bit) }
                    )
                    Text(stringResource(labelRes))
                }
            }
            // The amount is free text read as a whole number together with the unit chips below.
            // Anything that does not parse counts as zero, which keeps Create disabled.
            OutlinedTextField(
                value = hoursState.value,
                onValueChange = { hoursState.value = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = multilingualInputTextStyle(),
                label = { Text(stringResource(R.string.suggested_duration)) },
                singleLine = true
            )
            // The chip index is used directly as the index into the seconds factor list below, so
            // the order of these three labels must match that list.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf(
                    R.string.suggested_hours,
                    R.string.suggested_days,
                    R.string.suggested_month
                ).forEachIndexed { index, labelRes ->
                    FilterChip(
                        selected = durationState.intValue == index,
                        onClick = { durationState.intValue = index },
                        label = { Text(stringResource(labelRes)) }
                    )
                }
            }
            // Duration in seconds: amount times one hour, one day or 31 days
            val seconds = listOf(3600L, 86400L, 2678400L)[durationState.intValue] *
                (hoursState.value.toLongOrNull() ?: 0L)
            // Create needs a non-blank title, at least one placement bit with nothing above the
            // four defined ones, and a duration from one hour to 31 days inclusive. For example, 2
            // days gives 172800 and passes, 32 days gives 2764800 and fails, 744 hours equals
            // 2678400 and passes, and any negative amount fails.
            val canCreate = titleState.value.isNotBlank() &&
                placementMaskState.intValue in 1..15 &&
                seconds in 3600L..2678400L
            // The seconds value is computed during composition and captured by this click, so it
            // is the same number canCreate just checked. Besides the form holders, every holder
            // refresh needs is handed on together with the scope.
            Button(
                onClick = {
                    onCreateSuggestion(
                        scope,
                        manager,
                        busy,
                        saveError,
                        titleState,
                        seconds,
                        rankState,
                        placementTextState,
                        placementMaskState,
                        isAdmin,
                        accessError,
                        ownerError,
                        roomsState,
                        access,
                        revisionState,
                        presetState,
                        densityState,
                        motionState,
                        pricingState,
                        communicateState,
                        joinedState,
                        savedState,
                        discoveredState
                    )
                },
                enabled = canCreate && !busy.value
            ) { Text(stringResource(R.string.suggested_create)) }
            Text(text = stringResource(R.string.suggested_active), style = MaterialTheme.typography.titleMedium)
            // Every active room is listed with its expiry and a Remove button. Tapping the card
            // copies rank, address, description and placements into the create form, while the
            // duration fields stay as they are.
            roomsState.value.forEach { room ->
                SuggestedRoomCard(
                    room = room,
                    onClick = {
                        onRoomSelected(room, rankState, titleState, placementTextState, placementMaskState)
                    })
                // expiresAtSeconds counts seconds but Date takes milliseconds, hence the factor of
                // 1000; for example, 90 seconds becomes 90000 ms.
                val expires = dateFormat.format(Date(room.expiresAtSeconds * 1000L))
                Text(
                    text = stringResource(R.string.suggested_expires_at, expires),
                    style = MaterialTheme.typography.bodySmall
                )
                // Remove only stores the room in selectedState, and no request is made from this
                // body.
                TextButton(
                    onClick = { onRoomRemoved(room, selectedState) }
                ) { Text(stringResource(R.string.remove)) }
            }
        }
        // The owner section needs both admin rights and section 2, so the tab index alone never
        // shows it.
        if (isAdmin && section.intValue == 2) {
            Text(
                text = stringResource(R.string.suggested_style_title),
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = stringResource(R.string.suggested_style_explanation),
                style = MaterialTheme.typography.bodySmall
            )
            Text(text = stringResource(R.string.suggested_style_palette))
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The palette, density and motion values are these fixed key strings. A loaded
                // value missing from a list shows with no chip selected and stays in its holder
                // until a chip is tapped.
                listOf(
                    "classic" to R.string.suggested_style_classic,
                    "sea" to R.string.suggested_style_sea,
                    "sunset" to R.string.suggested_style_sunset
                ).forEach { (key, labelRes) ->
                    FilterChip(
                        selected = presetState.value == key,
                        onClick = { onPresetChanged(presetState, key) },
                        label = { Text(stringResource(labelRes)) }
                    )
                }
            }
            Text(text = stringResource(R.string.suggested_style_density))
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                listOf(
                    "compact" to R.string.suggested_style_compact,
                    "normal" to R.string.suggested_style_normal,
                    "spacious" to R.string.suggested_style_spacious
                ).forEach { (key, labelRes) ->
                    FilterChip(
                        selected = densityState.value == key,
                        onClick = { onDensityChanged(densityState, key) },
                        label = { Text(stringResource(labelRes)) }
                    )
                }
            }
            Text(text = stringResource(R.string.suggested_style_motion))
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                listOf(
                    "none" to R.string.suggested_style_none,
                    "soft" to R.string.suggested_style_soft
                ).forEach { (key, labelRes) ->
                    FilterChip(
                        selected = motionState.value == key,
                        onClick = { onMotionChanged(motionState, key) },
                        label = { Text(stringResource(labelRes)) }
                    )
                }
            }
            // Preview of the first active room with the chosen style
            roomsState.value.firstOrNull()?.let { room ->
                SuggestedRoomCard(
                    room = room.copy(
                        style = SuggestionStyle(
                            presetState.value,
                            densityState.value,
                            motionState.value,
                            revisionState.value?.revision ?: 1L
                        )
                    ),
                    onClick = {}
                )
            }
            // Save needs a loaded style, so it stays disabled until refresh has filled
            // revisionState. onStyleSaved then passes that loaded style as old, together with the
            // three chosen values.
            Button(
                onClick = {
                    onStyleSaved(
                        scope,
                        revisionState,
                        busy,
                        saveError,
                        manager,
                        presetState,
                        densityState,
                        motionState,
                        isAdmin,
                        accessError,
                        ownerError,
                        roomsState,
                        access,
                        pricingState,
                        communicateState,
                        joinedState,
                        savedState,
                        discoveredState
                    )
                },
                enabled = !busy.value && revisionState.value != null
            ) { Text(stringResource(R.string.save)) }
            Text(
                text = stringResource(R.string.suggested_pricing_title),
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = stringResource(R.string.suggested_pricing_explanation),
                style = MaterialTheme.typography.bodySmall
            )
            // Each price field is built from its current text, its label and a setter that writes
            // back to the matching holder. The fields run in the order communicate, joined, saved,
            // discovered, the same order onPricingSaved reads them in.
            listOf(
                Triple(communicateState.value, R.string.suggested_communicate, { text: String -> communicateState.value = text }),
                Triple(joinedState.value, R.string.joined_rooms_title, { text: String -> joinedState.value = text }),
                Triple(savedState.value, R.string.saved_rooms_title, { text: String -> savedState.value = text }),
                Triple(discoveredState.value, R.string.discovered_rooms_title, { text: String -> discoveredState.value = text })
            ).forEach { (value, labelRes, onChange) ->
                OutlinedTextField(
                    value = value,
                    onValueChange = { onChange(it) },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = multilingualInputTextStyle(),
                    label = { Text(stringResource(labelRes)) },
                    singleLine = true
                )
            }
            // Save is enabled once pricing has loaded. The texts are only checked as numbers when
            // it is pressed, so a bad value shows the save error instead of disabling the button.
            Button(
                onClick = {
                    onPricingSaved(
                        scope,
                        pricingState,
                        communicateState,
                        joinedState,
                        savedState,
                        discoveredState,
                        saveError,
                        busy,
                        manager,
                        isAdmin,
                        accessError,
                        ownerError,
                        roomsState,
                        access,
                        revisionState,
                        presetState,
                        densityState,
                        motionState
                    )
                },
                enabled = !busy.value && pricingState.value != null
            ) { Text(stringResource(R.string.save)) }
            // These four buttons report the same bit values used for placements, 1, 2, 4 and 8,
            // through onResult, each matching its label.
            OutlinedButton(
                onClick = { onResult(1) },
                enabled = !busy.value
            ) { Text(stringResource(R.string.suggested_communicate)) }
            OutlinedButton(
                onClick = { onResult(2) },
                enabled = !busy.value
            ) { Text(stringResource(R.string.joined_rooms_title)) }
            OutlinedButton(
                onClick = { onResult(4) },
                enabled = !busy.value
            ) { Text(stringResource(R.string.saved_rooms_title)) }
            OutlinedButton(
                onClick = { onResult(8) },
                enabled = !busy.value
            ) { Text(stringResource(R.string.discovered_rooms_title)) }
        }
    }
}

/**
 * This is only a pass-through: it forwards its arguments unchanged to refresh, with isAdmin used
 * as refresh's isOwner.
 */
private fun handleToggle(
    scope: CoroutineScope,
    isAdmin: Boolean,
    busy: MutableState<Boolean>,
    saveError: MutableState<Boolean>,
    accessError: MutableState<Boolean>,
    ownerError: MutableState<Boolean>,
    manager: XmppManager,
    roomsState: MutableState<List<SuggestedRoom>>,
    access: MutableState<SuggestionAccess?>,
    revisionState: MutableState<SuggestionStyle?>,
    presetState: MutableState<String>,
    densityState: MutableState<String>,
    motionState: MutableState<String>,
    pricingState: MutableState<SuggestionPricing?>,
    communicateState: MutableState<String>,
    joinedState: MutableState<String>,
    savedState: MutableState<String>,
    discoveredState: MutableState<String>,
) {
    // Retry reloads everything the screen shows.
    refresh(
        scope, isAdmin, busy, saveError, accessError, ownerError, manager, roomsState, access,
        revisionState, presetState, densityState, motionState, pricingState, communicateState,
        joinedState, savedState, discoveredState
    )
}

/**
 * Only the index is stored; each section's content is chosen from it on the next composition.
 */
private fun onSectionChanged(section: MutableIntState, index: Int) {
    section.intValue = index
}

/**
 * The new checked value is handed to SuggestedRoomsAccessSaver together with busy, saveError and
 * access, and the saver runs in the given scope so the click returns at once.
 */
private fun onSelfServiceChanged(
    scope: CoroutineScope,
    manager: XmppManager,
    busy: MutableState<Boolean>,
    saveError: MutableState<Boolean>,
    access: MutableState<SuggestionAccess?>,
    checked: Boolean,
) {
    scope.launch { SuggestedRoomsAccessSaver(busy, saveError, manager, checked, access).run() }
}

private fun onAccessKeyChanged(state: MutableState<String>, key: String) {
    state.value = key
}

/**
 * SuggestedRoomsAccessKindSaver runs in scope and receives the key and input holders themselves
 * rather than copies of their text.
 */
private fun onRuleAdded(
    scope: CoroutineScope,
    manager: XmppManager,
    busy: MutableState<Boolean>,
    saveError: MutableState<Boolean>,
    accessKeyState: MutableState<String>,
    inputState: MutableState<String>,
    access: MutableState<SuggestionAccess?>,
) {
    scope.launch { SuggestedRoomsAccessKindSaver(busy, saveError, manager, accessKeyState, inputState, access).run() }
}

/**
 * Receives a rule's kind and its full stored value as listed from access, and applies the change
 * through suggestedRoomsAccessUpdate in scope.
 */
private fun onRuleRemoved(
    scope: CoroutineScope,
    manager: XmppManager,
    busy: MutableState<Boolean>,
    saveError: MutableState<Boolean>,
    key: String,
    value: String,
    access: MutableState<SuggestionAccess?>,
) {
    // The rule is sent disabled, which removes it.
    scope.launch { suggestedRoomsAccessUpdate(busy, saveError, manager, key, value, access) }
}

private fun onRankChanged(state: MutableIntState, rank: Int) {
    state.intValue = rank
}

/**
 * xor flips the given bits and leaves the others. With mask 5 (1 and 4 set), passing 4 gives 1 and
 * passing 2 gives 7. A value with several bits set would flip all of them.
 */
private fun onPlacementMaskChanged(state: MutableIntState, mask: Int) {
    state.intValue = state.intValue xor mask
}

/**
 * Only launches submitSuggestedRoom, where seconds is the value canCreate checked at the time of
 * the click and the scope is forwarded along with every refresh holder.
 */
private fun onCreateSuggestion(
    scope: CoroutineScope,
    manager: XmppManager,
    busy: MutableState<Boolean>,
    saveError: MutableState<Boolean>,
    titleState: MutableState<String>,
    seconds: Long,
    rankState: MutableIntState,
    placementTextState: MutableState<String>,
    placementMaskState: MutableIntState,
    isAdmin: Boolean,
    accessError: MutableState<Boolean>,
    ownerError: MutableState<Boolean>,
    roomsState: MutableState<List<SuggestedRoom>>,
    access: MutableState<SuggestionAccess?>,
    revisionState: MutableState<SuggestionStyle?>,
    presetState: MutableState<String>,
    densityState: MutableState<String>,
    motionState: MutableState<String>,
    pricingState: MutableState<SuggestionPricing?>,
    communicateState: MutableState<String>,
    joinedState: MutableState<String>,
    savedState: MutableState<String>,
    discoveredState: MutableState<String>,
) {
    // The set runs in scope, so the click returns at once; the states change as it answers.
    scope.launch {
        submitSuggestedRoom(
            manager,
            busy,
            saveError,
            titleState,
            seconds,
            rankState,
            placementTextState,
            placementMaskState,
            scope,
            isAdmin,
            accessError,
            ownerError,
            roomsState,
            access,
            revisionState,
            presetState,
            densityState,
            motionState,
            pricingState,
            communicateState,
            joinedState,
            savedState,
            discoveredState
        )
    }
}

/**
 * Copies a listed room into the create form. Only the local part of the jid is kept, so
 * room@conference gives room, and the duration fields are left untouched.
 */
private fun onRoomSelected(
    room: SuggestedRoom,
    rankState: MutableIntState,
    titleState: MutableState<String>,
    placementTextState: MutableState<String>,
    placementMaskState: MutableIntState,
) {
    rankState.intValue = room.rank
    titleState.value = room.jid.substringBefore('@')
    placementTextState.value = room.message
    placementMaskState.intValue = room.placements
}

/**
 * Records the room chosen for removal; selectedState is the only thing changed.
 */
private fun onRoomRemoved(
    room: SuggestedRoom,
    selected: MutableState<SuggestedRoom?>,
) {
    selected.value = room
}

private fun onPresetChanged(state: MutableState<String>, key: String) {
    state.value = key
}

private fun onDensityChanged(state: MutableState<String>, key: String) {
    state.value = key
}

private fun onMotionChanged(state: MutableState<String>, key: String) {
    state.value = key
}

/**
 * The style loaded by refresh is captured as old before the launch, so that value is what gets
 * passed even if revisionState changes while the request runs.
 */
private fun onStyleSaved(
    scope: CoroutineScope,
    revisionState: MutableState<SuggestionStyle?>,
    busy: MutableState<Boolean>,
    saveError: MutableState<Boolean>,
    manager: XmppManager,
    presetState: MutableState<String>,
    densityState: MutableState<String>,
    motionState: MutableState<String>,
    isAdmin: Boolean,
    accessError: MutableState<Boolean>,
    ownerError: MutableState<Boolean>,
    roomsState: MutableState<List<SuggestedRoom>>,
    access: MutableState<SuggestionAccess?>,
    pricingState: MutableState<SuggestionPricing?>,
    communicateState: MutableState<String>,
    joinedState: MutableState<String>,
    savedState: MutableState<String>,
    discoveredState: MutableState<String>,
) {
    // With no style loaded, nothing is launched.
    val old = revisionState.value ?: return
    scope.launch {
        updateSuggestionStyle(
            manager, busy, saveError, old, presetState, densityState, motionState, scope, isAdmin,
            accessError, ownerError, roomsState, access, revisionState, pricingState,
            communicateState, joinedState, savedState, discoveredState
        )
    }
}

private fun onPricingSaved(
    scope: CoroutineScope,
    pricingState: MutableState<SuggestionPricing?>,
    communicateState: MutableState<String>,
    joinedState: MutableState<String>,
    savedState: MutableState<String>,
    discoveredState: MutableState<String>,
    saveError: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    manager: XmppManager,
    isAdmin: Boolean,
    accessError: MutableState<Boolean>,
    ownerError: MutableState<Boolean>,
    roomsState: MutableState<List<SuggestedRoom>>,
    access: MutableState<SuggestionAccess?>,
    revisionState: MutableState<SuggestionStyle?>,
    presetState: MutableState<String>,
    densityState: MutableState<String>,
    motionState: MutableState<String>,
) {
    // With no pricing loaded, nothing is checked or launched.
    val pricing = pricingState.value ?: return
    // Parsing keeps the field order communicate, joined, saved, discovered. toLongOrNull turns
    // blank, decimal or out-of-Long-range text into null; for example, '12' gives 12 and '1.5'
    // gives null.
    val numbers = listOf(communicateState, joinedState, savedState, discoveredState).map { it.value.toLongOrNull() }
    // Empty, non-numeric or out-of-range prices block the save; no partial save is sent.
    if (numbers.any { it == null || it !in 0L..1_000_000_000_000L }) {
        // saveError is raised without touching busy, so the message and Retry appear. Retry
        // reloads from the server, which also replaces the typed prices when pricing loads.
        saveError.value = true
        return
    }
    scope.launch {
        // After the check no entry is null, so filterNotNull keeps all four values in order, each
        // between 0 and one trillion inclusive.
        SuggestedRoomsPricingSaver(
            pricing, numbers.filterNotNull(), busy, saveError, manager, scope, isAdmin, accessError,
            ownerError, roomsState, access, revisionState, presetState, densityState, motionState,
            pricingState, communicateState, joinedState, savedState, discoveredState
        ).run()
    }
}

// Reloads rooms and access rules from the server; owners also get style and pricing.
internal fun refresh(
  scope: kotlinx.coroutines.CoroutineScope,
  isOwner: Boolean,
  loading: androidx.compose.runtime.MutableState<Boolean>,
  error: androidx.compose.runtime.MutableState<Boolean>,
  accessLoadFailed: androidx.compose.runtime.MutableState<Boolean>,
  ownerLoadFailed: androidx.compose.runtime.MutableState<Boolean>,
  manager: XmppManager,
  rooms: androidx.compose.runtime.MutableState<List<SuggestedRoom>>,
  access: androidx.compose.runtime.MutableState<SuggestionAccess?>,
  currentStyle: androidx.compose.runtime.MutableState<SuggestionStyle?>,
  stylePalette: androidx.compose.runtime.MutableState<String>,
  styleDensity: androidx.compose.runtime.MutableState<String>,
  styleMotion: androidx.compose.runtime.MutableState<String>,
  currentPricing: androidx.compose.runtime.MutableState<SuggestionPricing?>,
  priceCommunicate: androidx.compose.runtime.MutableState<String>,
  priceJoined: androidx.compose.runtime.MutableState<String>,
  priceSaved: androidx.compose.runtime.MutableState<String>,
  priceDiscovered: androidx.compose.runtime.MutableState<String>
) {
  // Everything runs in one coroutine, in order: rooms, then access, then style and pricing for
  // owners only.
  scope.launch {
    // All flags are reset before any request, so an earlier failure's message disappears as soon
    // as a reload starts.
    loading.value = true
    error.value = false
    accessLoadFailed.value = false
    ownerLoadFailed.value = false
    // A rooms failure sets the general error flag, which is shared with save errors, and leaves
    // the previous list in place. The access request still runs afterwards.
    runCatching { manager.suggestedRoomsRequest(SuggestedRoomsIq.query()).rooms }
      .onSuccess { rooms.value = it }
      .onFailure { error.value = true }
    // An access failure only sets accessLoadFailed, so its message appears on the access tab
    // alone, and the old rules stay in access.
    runCatching { manager.suggestedRoomsRequest(SuggestedRoomsIq.access()).access }
      .onSuccess { access.value = it }
      .onFailure { accessLoadFailed.value = true }
    // Non-owners stop here with loading cleared. Style and pricing are not requested for them, and
    // the owner holders keep their values.
    if (!isOwner) {
      loading.value = false
      return@launch
    }
    // Style and pricing share one runCatching. If the style request throws, the pricing request is
    // skipped and ownerLoadFailed is set once for both.
    runCatching {
      // A null style leaves every style holder as it was. When a style is present, the chip
      // holders are reset to the server values, replacing any unsaved chip choice.
      manager.suggestedRoomsRequest(SuggestedRoomsIq.style()).style?.let {
        currentStyle.value = it
        stylePalette.value = it.palette
        styleDensity.value = it.density
        styleMotion.value = it.motion
      }
      manager.suggestedRoomsRequest(SuggestedRoomsIq.pricing()).pricing?.let {
        currentPricing.value = it
        // Prices are turned into text for editing, and onPricingSaved parses them back with
        // toLongOrNull.
        priceCommunicate.value = it.communicateStc.toString()
        priceJoined.value = it.joinedStc.toString()
        priceSaved.value = it.savedStc.toString()
        priceDiscovered.value = it.discoveredStc.toString()
      }
    }.onFailure { ownerLoadFailed.value = true }
    // This line is reached after both the success and the failure path, because onFailure handles
    // the error without rethrowing it.
    loading.value = false
  }
}

/**
 * Maps a rule kind to its label resource. Any key not listed here, message-room included, gets the
 * message-room label.
 */
private fun accessLabel(kind: String): Int {
  return when (kind) {
    "allow-room" -> R.string.suggestion_access_allow_room
    "allow-user" -> R.string.suggestion_access_allow_user
    "message-user" -> R.string.suggestion_access_message_user
    "block-room" -> R.string.suggestion_access_block_room
    "block-user" -> R.string.suggestion_access_block_user
    else -> R.string.suggestion_access_message_room
  }
}

/**
 * Uses the same mapping for help texts, with the same message-room fallback. Its keys need to stay
 * in step with accessLabel and with the chip list in the access tab.
 */
private fun accessDescription(kind: String): Int {
  return when (kind) {
    "allow-room" -> R.string.suggestion_access_allow_room_help
    "allow-user" -> R.string.suggestion_access_allow_user_help
    "message-user" -> R.string.suggestion_access_message_user_help
    "block-room" -> R.string.suggestion_access_block_room_help
    "block-user" -> R.string.suggestion_access_block_user_help
    else -> R.string.suggestion_access_message_room_help
  }
}
