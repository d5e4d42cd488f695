/*
 * Edits an ordered list of announcement buttons without keeping the list itself. Every change
 * builds a new List<MessageAction> and passes it to onActionsChange, and the caller must pass that
 * list back in as actions before the screen changes. AnnouncementButtonEditor reads rooms and
 * session state from XmppManager and passes plain values to AnnouncementButtonEditorContent, which
 * can also be called directly with prepared room labels. Edits to one entry go through
 * replaceAction, and new entries go through appendAction so they match the first button's layout
 * and shape. Labels are stored in both Arabic and English, and localizedPage resolves page titles
 * in either language whatever the device locale.
 */
package biz.selvitia.app.features.messageactions

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.ConfigurationCompat
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.catalog.ServiceCatalogKind
import biz.selvitia.app.features.catalog.ServiceCatalogPickerDialog
import biz.selvitia.app.features.catalog.ServiceCatalogService
import biz.selvitia.app.features.catalog.ServiceCatalogSource
import biz.selvitia.app.features.catalog.catalogKindTitle
import java.util.Locale
import java.util.UUID

/**
 * Collects the XmppManager state flows so the editor recomposes when rooms or the session change,
 * then hands all drawing to AnnouncementButtonEditorContent.
 */
@Composable
fun AnnouncementButtonEditor(
    xmppManager: XmppManager,
    actions: List<MessageAction>,
    enabled: Boolean,
    maxButtons: Int = 12,
    onActionsChange: (List<MessageAction>) -> Unit,
) {
    val rooms by xmppManager.discoveredRooms.collectAsState()
    // Each room becomes a (jid, name) pair, and a missing name becomes an empty string; the menus
    // later treat a blank name as absent and fall back to the jid. The mapping is redone only when
    // the rooms list changes.
    val roomLabels = remember(rooms) { rooms.map { it.roomJid to it.roomName.orEmpty() } }
    val connectionState by xmppManager.connectionState.collectAsState()
    val userJid by xmppManager.authenticatedUserJid.collectAsState()
    val connection = xmppManager.connection
    // The catalog source is captured again when the signed-in user, the connection state or the
    // connection object changes. The picker dialog then reads from the current session rather than
    // one captured at first composition.
    val catalogSource = remember(userJid, connectionState, connection) {
        ServiceCatalogService.capture(xmppManager, true)
    }

    // Only plain values cross into the content composable, so it does not depend on XmppManager
    // directly.
    AnnouncementButtonEditorContent(
        roomLabels = roomLabels,
        actions = actions,
        enabled = enabled,
        catalogSource = catalogSource,
        maxButtons = maxButtons,
        onActionsChange = onActionsChange,
    )
}

/**
 * Renders the editor from the given list and reports each edit as a whole new list. It keeps only
 * small UI state of its own, such as open menus, the picker flag and the room search text.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AnnouncementButtonEditorContent(
    roomLabels: List<Pair<String, String>>,
    actions: List<MessageAction>,
    enabled: Boolean,
    catalogSource: ServiceCatalogSource? = null,
    maxButtons: Int = 12,
    onActionsChange: (List<MessageAction>) -> Unit,
) {
    val context = LocalContext.current
    // Holds the limit within 0..12 whatever the caller asks: maxButtons = 20 gives 12 and -3 gives
    // 0, which disables every add and duplicate control. A list already longer than the cap is
    // still shown and editable but cannot grow.
    val safeMaxButtons = maxButtons.coerceIn(0, 12)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(stringResource(R.string.announcement_buttons_title), style = MaterialTheme.typography.titleMedium)
        // Layout and shape chips act on every button at once and appear only when there is at
        // least one button.
        if (actions.isNotEmpty()) {
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // A chip shows as selected only when all buttons share that layout, so a list with
                // mixed layouts shows none selected. Clicking copies that layout onto every
                // button.
                ActionLayout.entries.forEach { layout ->
                    FilterChip(
                        selected = actions.all { it.layout == layout },
                        enabled = enabled,
                        onClick = { onActionsChange(actions.map { it.copy(layout = layout) }) },
                        label = { Text(stringResource(layout.labelResource())) },
                    )
                }
            }
        }
        if (actions.isNotEmpty()) {
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The shape row follows the same all-or-nothing rule as the layout row. The shape
                // chips on each card below can break the agreement, and then none of these is
                // selected.
                ActionShape.entries.forEach { shape ->
                    FilterChip(
                        selected = actions.all { it.shape == shape },
                        enabled = enabled,
                        onClick = { onActionsChange(actions.map { it.copy(shape = shape) }) },
                        label = {
                            Text(
                                stringResource(
                                    when (shape) {
                                        ActionShape.ROUNDED -> R.string.action_shape_rounded
                                        ActionShape.SQUARE -> R.string.action_shape_square
                                        ActionShape.PILL -> R.string.action_shape_pill
                                    },
                                ),
                            )
                        },
                    )
                }
            }
        }
        Text(stringResource(R.string.announcement_buttons_hint), style = MaterialTheme.typography.bodySmall)
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Quick-add offers only these four pages; the other pages can be reached through each
            // button's page menu. Each new button gets a fresh id made of "button-" and the UUID's
            // 32 hex digits without dashes, a teal style, and both labels set from the page title
            // in Arabic and English.
            listOf(
                ActionPage.SERVICES,
                ActionPage.OFFERS,
                ActionPage.WALLET,
                ActionPage.SUBSCRIPTIONS,
            ).forEach { page ->
                SuggestionChip(
                    enabled = enabled && actions.size < safeMaxButtons,
                    onClick = {
                        appendAction(
                            actions = actions,
                            action = MessageAction(
                                id = "button-${UUID.randomUUID().toString().replace("-", "")}",
                                arabic = localizedPage(context, page, "ar"),
                                english = localizedPage(context, page, "en"),
                                style = ActionStyle.TEAL,
                                target = ActionTarget.Page(page),
                            ),
                            onActionsChange = onActionsChange,
                        )
                    },
                    label = { Text(stringResource(page.titleResource())) },
                )
            }
        }
        Text(stringResource(R.string.action_editor_count, actions.size), style = MaterialTheme.typography.labelMedium)
        // Each card sits inside key(action.id), so remembered state such as open menus and the
        // room search text stays with its button when buttons move or are removed, not with its
        // position. Every add and duplicate path makes a new UUID-based id, so cards get distinct
        // keys.
        actions.forEachIndexed { index, action ->
            key(action.id) {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(
                        modifier = Modifier.padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Previews the button as it will look. It uses the Arabic label when the
                        // language of the first configured locale is "ar", and its click does
                        // nothing here.
                        MessageActionChip(
                            action = action,
                            isArabic = ConfigurationCompat.getLocales(context.resources.configuration)[0]?.language == "ar",
                            requested = false,
                            onClick = {},
                        )
                        FlowRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Each target chip acts only when the target kind actually changes, so
                            // tapping the current kind keeps its room, url or catalog code.
                            // Switching resets to an empty value of the new kind.
                            FilterChip(
                                selected = action.target is ActionTarget.Page,
                                enabled = enabled,
                                onClick = {
                                    if (action.target !is ActionTarget.Page) {
                                        // Switching to a page target picks SERVICES but leaves the
                                        // labels as they are; only a choice from the page menu
                                        // below rewrites them.
                                        replaceAction(actions, index, action.copy(target = ActionTarget.Page(ActionPage.SERVICES)), onActionsChange)
                                    }
                                },
                                label = { Text(stringResource(R.string.action_target_page)) },
                            )
                            FilterChip(
                                selected = action.target is ActionTarget.Room,
                                enabled = enabled,
                                onClick = {
                                    if (action.target !is ActionTarget.Room) {
                                        replaceAction(actions, index, action.copy(target = ActionTarget.Room("")), onActionsChange)
                                    }
                                },
                                label = { Text(stringResource(R.string.action_target_room)) },
                            )
                            FilterChip(
                                selected = action.target is ActionTarget.Catalog,
                                enabled = enabled,
                                onClick = {
                                    if (action.target !is ActionTarget.Catalog) {
                                        // Switching to a catalog target starts at the MEMBERSHIP
                                        // kind with no code chosen.
                                        replaceAction(
                                            actions,
                                            index,
                                            action.copy(target = ActionTarget.Catalog(ServiceCatalogKind.MEMBERSHIP, "")),
                                            onActionsChange,
                                        )
                                    }
                                },
                                label = { Text(stringResource(R.string.action_target_catalog)) },
                            )
                            FilterChip(
                                selected = action.target is ActionTarget.Web,
                                enabled = enabled,
                                onClick = {
                                    if (action.target !is ActionTarget.Web) {
                                        replaceAction(actions, index, action.copy(target = ActionTarget.Web("")), onActionsChange)
                                    }
                                },
                                label = { Text(stringResource(R.string.action_target_web)) },
                            )
                        }

                        // Shows the input for the current target kind. A Callback target has no
                        // editor here, and none of the four kind chips above is selected for it.
                        when (val target = action.target) {
                            is ActionTarget.Page -> {
                                // The open or closed state of the menu is remembered per card
                                // through the surrounding key.
                                var pageMenu by remember { mutableStateOf(false) }
                                Box {
                                    TextButton(onClick = { pageMenu = true }, enabled = enabled) {
                                        Text(stringResource(target.page.titleResource()))
                                    }
                                    DropdownMenu(expanded = pageMenu, onDismissRequest = { pageMenu = false }) {
                                        // Choosing a page overwrites both labels with that page's
                                        // titles and replaces any custom text typed before.
                                        ActionPage.entries.forEach { page ->
                                            DropdownMenuItem(
                                                text = { Text(stringResource(page.titleResource())) },
                                                onClick = {
                                                    pageMenu = false
                                                    replaceAction(
                                                        actions,
                                                        index,
                                                        action.copy(
                                                            arabic = localizedPage(context, page, "ar"),
                                                            english = localizedPage(context, page, "en"),
                                                            target = ActionTarget.Page(page),
                                                        ),
                                                        onActionsChange,
                                                    )
                                                },
                                            )
                                        }
                                    }
                                }
                            }
                            is ActionTarget.Room -> {
                                var roomMenu by remember { mutableStateOf(false) }
                                var roomSearch by remember { mutableStateOf("") }
                                // The search matches the jid or the name without regard to case.
                                // An empty search matches every room, since any string contains
                                // "". At most 25 rooms are listed, in roomLabels order.
                                val filteredRooms = remember(roomLabels, roomSearch) {
                                    roomLabels.filter { (jid, name) ->
                                        jid.contains(roomSearch, ignoreCase = true) ||
                                            name.contains(roomSearch, ignoreCase = true)
                                    }.take(25)
                                }
                                OutlinedTextField(
                                    value = roomSearch,
                                    onValueChange = { roomSearch = it },
                                    label = { Text(stringResource(R.string.announcement_button_room)) },
                                    singleLine = true,
                                    enabled = enabled,
                                    modifier = Modifier.fillMaxWidth(),
                                )
                                Box {
                                    TextButton(onClick = { roomMenu = true }, enabled = enabled) {
                                        // Shows the selected room's name. A blank name, or a jid
                                        // not in the current room list, falls back to the generic
                                        // room label, so a saved jid for a room that has not been
                                        // discovered looks unset.
                                        val selected = roomLabels
                                            .firstOrNull { (jid, _) -> jid == target.jid }
                                            ?.second
                                            ?.takeIf { it.isNotBlank() }
                                            ?: stringResource(R.string.announcement_button_room)
                                        Text(selected)
                                    }
                                    DropdownMenu(
                                        expanded = roomMenu,
                                        onDismissRequest = { roomMenu = false },
                                        modifier = Modifier.heightIn(max = 300.dp),
                                    ) {
                                        // An item with no name shows the part of the jid before
                                        // '@', so "lobby@muc" appears as "lobby".
                                        filteredRooms.forEach { (jid, name) ->
                                            DropdownMenuItem(
                                                text = { Text(name.ifBlank { jid.substringBefore('@') }) },
                                                onClick = {
                                                    roomMenu = false
                                                    replaceAction(
                                                        actions,
                                                        index,
                                                        action.copy(target = ActionTarget.Room(jid)),
                                                        onActionsChange,
                                                    )
                                                },
                                            )
                                        }
                                    }
                                }
                            }
                            is ActionTarget.Web -> {
                                // Each keystroke stores the url at once, cut to its first 2048
                                // characters. The field shows an error while MessageActions.https
                                // rejects the stored url.
                                OutlinedTextField(
                                    value = target.url,
                                    onValueChange = {
                                        replaceAction(actions, index, action.copy(target = ActionTarget.Web(it.take(2048))), onActionsChange)
                                    },
                                    label = { Text(stringResource(R.string.announcement_button_url)) },
                                    isError = !MessageActions.https(target.url),
                                    singleLine = true,
                                    enabled = enabled,
                                    modifier = Modifier.fillMaxWidth(),
                                )
                            }
                            is ActionTarget.Catalog -> {
                                var kindMenu by remember { mutableStateOf(false) }
                                // While this flag is set, the picker dialog below is part of the
                                // composition.
                                var catalogPicker by remember { mutableStateOf(false) }
                                Box {
                                    TextButton(onClick = { kindMenu = true }, enabled = enabled) {
                                        Text(stringResource(catalogKindTitle(target.kind)))
                                    }
                                    DropdownMenu(expanded = kindMenu, onDismissRequest = { kindMenu = false }) {
                                        // Picking a kind clears the code, because a code chosen
                                        // for one kind is not carried over to another.
                                        ServiceCatalogKind.entries.forEach { kind ->
                                            DropdownMenuItem(
                                                text = { Text(stringResource(catalogKindTitle(kind))) },
                                                onClick = {
                                                    kindMenu = false
                                                    replaceAction(
                                                        actions,
                                                        index,
                                                        action.copy(target = ActionTarget.Catalog(kind, "")),
                                                        onActionsChange,
                                                    )
                                                },
                                            )
                                        }
                                    }
                                }
                                TextButton(onClick = { catalogPicker = true }, enabled = enabled) {
                                    Text(stringResource(R.string.announcement_button_catalog_pick))
                                }
                                // The raw code is shown only after one has been picked.
                                if (target.code.isNotBlank()) {
                                    Text(target.code, style = MaterialTheme.typography.labelSmall)
                                }
                                if (catalogPicker) {
                                    // The dialog receives the current kind and code. catalogSource
                                    // is null when the content is called without it, since that
                                    // parameter defaults to null. Picking an item replaces both
                                    // labels and the target in a single edit.
                                    ServiceCatalogPickerDialog(
                                        catalogSource,
                                        target.kind,
                                        target.code,
                                        { catalogPicker = false },
                                        { item ->
                                            // Labels are cut to at most 60 code points.
                                            fun label(value: String): String =
                                                value.substring(0, value.offsetByCodePoints(0, minOf(60, value.codePointCount(0, value.length))))
                                            // label finds the char index after min(60, count) code
                                            // points. A title of 70 code points keeps its first
                                            // 60, a shorter one is kept whole, and a surrogate
                                            // pair is never split.
                                            replaceAction(
                                                actions,
                                                index,
                                                action.copy(
                                                    arabic = label(item.titleAr),
                                                    english = label(item.titleEn),
                                                    target = ActionTarget.Catalog(item.kind, item.code),
                                                ),
                                                onActionsChange,
                                            )
                                            // The dialog is closed only after the edit has been
                                            // reported.
                                            catalogPicker = false
                                        },
                                    )
                                }
                            }
                            is ActionTarget.Callback -> Unit
                        }

                        // A label edit goes through whole or not at all. A paste that would pass
                        // 60 code points is dropped, and the field keeps its old text. The count
                        // is by code points, so an emoji stored as a surrogate pair counts once.
                        OutlinedTextField(
                            value = action.arabic,
                            onValueChange = {
                                // Edits beyond 60 code points are ignored.
                                if (it.codePointCount(0, it.length) <= 60) {
                                    replaceAction(actions, index, action.copy(arabic = it), onActionsChange)
                                }
                            },
                            label = { Text(stringResource(R.string.action_editor_label_arabic)) },
                            enabled = enabled,
                            modifier = Modifier.fillMaxWidth(),
                        )
                        // The English label follows the same 60 code point rule as the Arabic one.
                        OutlinedTextField(
                            value = action.english,
                            onValueChange = {
                                if (it.codePointCount(0, it.length) <= 60) {
                                    replaceAction(actions, index, action.copy(english = it), onActionsChange)
                                }
                            },
                            label = { Text(stringResource(R.string.action_editor_label_english)) },
                            enabled = enabled,
                            modifier = Modifier.fillMaxWidth(),
                        )
                        FlowRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Style is set for each button separately; new buttons from the add
                            // controls start as TEAL.
                            ActionStyle.entries.forEach { style ->
                                FilterChip(
                                    selected = action.style == style,
                                    enabled = enabled,
                                    onClick = { replaceAction(actions, index, action.copy(style = style), onActionsChange) },
                                    label = {
                                        Text(
                                            stringResource(
                                                when (style) {
                                                    ActionStyle.VIOLET -> R.string.announcement_button_violet
                                                    ActionStyle.TEAL -> R.string.announcement_button_teal
                                                    ActionStyle.CORAL -> R.string.announcement_button_coral
                                                    ActionStyle.GOLD -> R.string.announcement_button_gold
                                                },
                                            ),
                                        )
                                    },
                                )
                            }
                        }
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            // These shape chips change only this button, unlike the row at the
                            // top.
                            ActionShape.entries.forEach { shape ->
                                FilterChip(
                                    selected = action.shape == shape,
                                    enabled = enabled,
                                    onClick = { replaceAction(actions, index, action.copy(shape = shape), onActionsChange) },
                                    label = {
                                        Text(
                                            stringResource(
                                                when (shape) {
                                                    ActionShape.ROUNDED -> R.string.action_shape_rounded
                                                    ActionShape.SQUARE -> R.string.action_shape_square
                                                    ActionShape.PILL -> R.string.action_shape_pill
                                                },
                                            ),
                                        )
                                    },
                                )
                            }
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Moves left by removing the button and inserting it one place
                            // earlier: at index 1, [A, B, C] becomes [A, C] and then [B, A, C].
                            // The enabled check keeps index - 1 from going below zero.
                            IconButton(
                                onClick = {
                                    onActionsChange(actions.toMutableList().apply { add(index - 1, removeAt(index)) })
                                },
                                enabled = enabled && index > 0,
                            ) { Text("<") }
                            // Moves right: at index 1, [A, B, C] becomes [A, C], then inserting at
                            // 2 gives [A, C, B]. The control is disabled on the last button, where
                            // index + 1 would pass the end of the shortened list.
                            IconButton(
                                onClick = {
                                    onActionsChange(actions.toMutableList().apply { add(index + 1, removeAt(index)) })
                                },
                                enabled = enabled && index < actions.lastIndex,
                            ) { Text(">") }
                            // Inserts a copy right after this button. Every field is copied except
                            // the id, which is new so the card keys stay distinct.
                            IconButton(
                                onClick = {
                                    onActionsChange(
                                        actions.toMutableList().apply {
                                            add(index + 1, action.copy(id = "button-${UUID.randomUUID().toString().replace("-", "")}"))
                                        },
                                    )
                                },
                                enabled = enabled && actions.size < safeMaxButtons,
                            ) { Text("+") }
                        }
                        // Removes only the button at this position. Delete has no lower limit, so
                        // the list can become empty, which hides the layout and shape rows.
                        IconButton(
                            onClick = {
                                onActionsChange(actions.filterIndexed { actionIndex, _ -> actionIndex != index })
                            },
                            enabled = enabled,
                        ) { Text("x") }
                    }
                }
            }
        }
        // Adds a Services page button at the end and is held to the same cap as the quick-add
        // chips.
        TextButton(
            onClick = {
                appendAction(
                    actions = actions,
                    action = MessageAction(
                        id = "button-${UUID.randomUUID().toString().replace("-", "")}",
                        arabic = localizedPage(context, ActionPage.SERVICES, "ar"),
                        english = localizedPage(context, ActionPage.SERVICES, "en"),
                        style = ActionStyle.TEAL,
                        target = ActionTarget.Page(ActionPage.SERVICES),
                    ),
                    onActionsChange = onActionsChange,
                )
            },
            enabled = enabled && actions.size < safeMaxButtons,
        ) { Text("+") }
    }
}

/**
 * Replaces one entry in a copy of the list and reports the copy; the list passed in is left
 * unchanged. index comes from the composition that drew the control, so it refers to the list
 * shown on screen at that time.
 */
private fun replaceAction(
    actions: List<MessageAction>,
    index: Int,
    action: MessageAction,
    onActionsChange: (List<MessageAction>) -> Unit,
) {
    onActionsChange(actions.toMutableList().also { it[index] = action })
}

/**
 * Appends without checking the cap, because the callers limit it through enabled. The new button
 * takes the first button's layout and shape so the top rows stay in agreement; an empty list gives
 * GRID and ROUNDED.
 */
private fun appendAction(
    actions: List<MessageAction>,
    action: MessageAction,
    onActionsChange: (List<MessageAction>) -> Unit,
) {
    val layout = actions.firstOrNull()?.layout ?: ActionLayout.GRID
    val shape = actions.firstOrNull()?.shape ?: ActionShape.ROUNDED
    onActionsChange(actions + action.copy(layout = layout, shape = shape))
}

/**
 * Builds a starting list of one Services button. Its fixed id "services" differs from the
 * "button-" ids made in the editor.
 */
fun defaultAnnouncementButtons(context: Context): List<MessageAction> {
    return listOf(
        MessageAction(
            id = "services",
            arabic = localizedPage(context, ActionPage.SERVICES, "ar"),
            english = localizedPage(context, ActionPage.SERVICES, "en"),
            style = ActionStyle.TEAL,
            target = ActionTarget.Page(ActionPage.SERVICES),
        ),
    )
}

/**
 * Reads a page title in the requested language. It builds a context from a copy of the current
 * configuration in which only the locale is changed, so the original context keeps its
 * configuration. If the app has no resources for that language, the normal Android resource
 * fallback applies.
 */
fun localizedPage(context: Context, page: ActionPage, language: String): String {
    val localizedContext = context.createConfigurationContext(
        Configuration(context.resources.configuration).apply {
            setLocale(Locale.forLanguageTag(language))
        },
    )
    return localizedContext.getString(page.titleResource())
}

/**
 * Maps each page to its title string. The when has no else branch, so a new ActionPage entry will
 * not compile until it is mapped here.
 */
fun ActionPage.titleResource(): Int {
    return when (this) {
        ActionPage.SERVICES -> R.string.services_title
        ActionPage.OFFERS -> R.string.room_offers_title
        ActionPage.WALLET -> R.string.wallet_title
        ActionPage.SUBSCRIPTIONS -> R.string.my_subscriptions
        ActionPage.PLANS -> R.string.room_subscription_plans
        ActionPage.BUNDLES -> R.string.bundle_shop_title
        ActionPage.SETTINGS -> R.string.settings_title
    }
}
