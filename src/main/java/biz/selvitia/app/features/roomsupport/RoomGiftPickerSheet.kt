/*
 * Renders the bottom sheet for sending a gift to a room. RoomGiftPickerSheet collects the view
 * model's room support state, account and gift catalog state, and reloads the room whenever the
 * room or account changes. It hands the catalog state to RoomGiftCatalogPicker, which shows
 * built-in gifts when the catalog reports UNSUPPORTED and a paged catalog otherwise; both paths
 * lay out cards through GiftChoiceRow. Picking a card opens GiftConfirmation, and confirming sets
 * awaitingGift before calling sendGift, so the sheet dismisses itself only when a later giftSent
 * follows its own confirmation.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.core.util.xmpp.roomGiftPrices
import biz.selvitia.app.features.gifts.GiftCatalogError
import biz.selvitia.app.features.gifts.GiftCatalogErrorText
import biz.selvitia.app.features.gifts.GiftCatalogItem
import biz.selvitia.app.features.gifts.GiftCatalogPaging
import biz.selvitia.app.features.gifts.GiftCatalogState
import biz.selvitia.app.features.gifts.giftLocalized
import biz.selvitia.app.features.gifts.GiftMediaArtwork
import biz.selvitia.app.features.gifts.giftSource
import biz.selvitia.app.features.scenes.SceneRepository
import biz.selvitia.app.features.scenes.ScenePackPreview
import biz.selvitia.app.R

/**
 * Shows gifts as cards sorted by price, three per row. With catalogItems the row lists those
 * items; without them it lists built-in gifts from legacyCodes priced by legacyPrices.
 */
@Composable
internal fun GiftChoiceRow(
    enabled: Boolean,
    legacyCodes: Set<String> = gifts.map(GiftChoice::code).toSet(),
    legacyPrices: Map<String, Long> = roomGiftPrices,
    catalogItems: List<GiftCatalogItem>? = null,
    scenes: SceneRepository? = null,
    onChosen: (GiftChoice) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Catalog items take the label of the built-in gift with the same artwork;
        // without a catalog, only built-in gifts offered with a positive price are shown.
        val choices = catalogItems?.map { item ->
            val local = gifts.first { it.code == item.artwork }
            // Price, titles, descriptions, revision and scene fields come from the catalog item;
            // only the label string resource is taken from the built-in gift.
            GiftChoice(
                item.code, item.price, local.label, item.titleAr, item.titleEn,
                item.descriptionAr, item.descriptionEn, item.revision, item.artwork,
                item.sceneCode, item.sceneRevision)
        } ?: gifts.filter { legacyCodes.contains(it.code) && (legacyPrices[it.code] ?: 0L) > 0L }
            .map { it.copy(price = legacyPrices.getValue(it.code)) }
        // sortedBy is stable, so gifts with equal prices keep their input order. For example,
        // seven choices become rows of 3, 3 and 1.
        choices.sortedBy { it.price }.chunked(3).forEach { rowChoices ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each card passes its own choice to onChosen. When enabled is false, every card
                // in every row is disabled.
                rowChoices.forEach { choice ->
                    ElevatedCard(onClick = { onChosen(choice) }, modifier = Modifier.weight(1f), enabled = enabled) {
                        Column(modifier = Modifier.fillMaxWidth().padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            GiftMediaArtwork(choice.artwork, choice.sceneCode, choice.sceneRevision, scenes, Modifier.size(64.dp))
                            Text(giftTitle(choice), maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleSmall)
                            Text(stringResource(R.string.room_support_coins, choice.price), style = MaterialTheme.typography.labelMedium)
                        }
                    }
                }
                // Pads a short last row with weighted spacers, for example two spacers after a
                // single card, so each card still takes a third of the width.
                repeat(3 - rowChoices.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * Dialog that asks the user to confirm a gift. Tapping outside and pressing cancel both call
 * onDismiss; only the send button calls onConfirm, and it is disabled while enabled is false.
 */
@Composable
internal fun GiftConfirmation(
    choice: GiftChoice,
    enabled: Boolean,
    onDismiss: () -> Unit,
    scenes: SceneRepository? = null,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { Button(onClick = onConfirm, enabled = enabled) { Text(stringResource(R.string.action_send)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) } },
        icon = { GiftMediaArtwork(choice.artwork, choice.sceneCode, choice.sceneRevision, scenes, Modifier.size(64.dp)) },
        title = { Text(giftTitle(choice)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // A blank localized description falls back to a generic text built from the gift
                // title.
                Text(giftLocalized(choice.descriptionAr, choice.descriptionEn).ifBlank { stringResource(R.string.gift_studio_default_description, giftTitle(choice)) })
                // The hint and scene preview appear only when the gift has a scene code and a
                // scene repository was passed in.
                if (choice.sceneCode.isNotEmpty() && scenes != null) {
                    Text(stringResource(R.string.gift_media_hint))
                    // Keyed on the repository, code and revision, so the gift source is looked up
                    // again only when one of them changes.
                    val source = remember(scenes, choice.sceneCode, choice.sceneRevision) {
                        scenes.giftSource(choice.sceneCode, choice.sceneRevision)
                    }
                    ScenePackPreview(choice.sceneCode, source)
                }
                // Integer division rounds the creator's share down, and the rest goes to the
                // second figure. For a price of 25: 25 * 60 / 100 = 15, and 25 - 15 = 10.
                val creatorShare = choice.price * 60 / 100
                Text(stringResource(R.string.room_support_confirm_body, choice.price, creatorShare, choice.price - creatorShare))
            }
        },
    )
}

/**
 * Same as the overload below with scenes set to null, so cards and the confirmation show no
 * scene-based artwork or preview.
 */
@Composable
internal fun RoomGiftCatalogPicker(
    state: GiftCatalogState,
    enabled: Boolean,
    legacyCodes: Set<String>,
    legacyPrices: Map<String, Long>,
    onRetry: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onChosen: (GiftChoice) -> Unit,
) {
    RoomGiftCatalogPicker(state, enabled, legacyCodes, legacyPrices, onRetry, onPrevious, onNext, null, onChosen)
}

@Composable
internal fun RoomGiftCatalogPicker(
    state: GiftCatalogState,
    enabled: Boolean,
    legacyCodes: Set<String>,
    legacyPrices: Map<String, Long>,
    onRetry: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    scenes: SceneRepository?,
    onChosen: (GiftChoice) -> Unit,
) {
    // The progress bar shows whenever loading is true, including on the built-in fallback path.
    if (state.loading) LinearProgressIndicator(Modifier.fillMaxWidth())
    // UNSUPPORTED falls back to built-in gifts gated only by enabled, and returns early so no
    // error text, retry button or paging is shown.
    if (state.error == GiftCatalogError.UNSUPPORTED) {
        GiftChoiceRow(enabled, legacyCodes, legacyPrices, onChosen = onChosen)
        return
    }
    // Any other error shows its text and a retry button, which is disabled while a load is
    // running.
    state.error?.let { GiftCatalogErrorText(it); TextButton(onClick = onRetry, enabled = !state.loading) { Text(stringResource(R.string.gift_catalog_retry)) } }
    // Without a page nothing more is drawn. A page kept alongside an error still shows, but its
    // cards are disabled.
    val page = state.page ?: return
    if (page.items.isEmpty()) Text(stringResource(R.string.gift_catalog_empty))
    // Cards are clickable only when the caller allows it, nothing is loading and there is no
    // error.
    GiftChoiceRow(enabled && !state.loading && state.error == null, catalogItems = page.items, scenes = scenes, onChosen = onChosen)
    // Paging controls appear only when there is a previous page or a non-empty next cursor.
    if (state.previous || page.next.isNotEmpty())
        GiftCatalogPaging(state.previous, page.next.isNotEmpty(), state.loading, onPrevious, onNext)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun RoomGiftPickerSheet(
    room: String,
    onDismiss: () -> Unit,
    onClose: () -> Unit,
    viewModel: RoomSupportViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val account by viewModel.account.collectAsState()
    val catalogState by viewModel.giftCatalog.state.collectAsState()
    // Both values are keyed on room and account, so switching either one clears a pending
    // confirmation and the awaiting flag.
    var awaitingGift by remember(room, account) { mutableStateOf(false) }
    var confirming by remember(room, account) { mutableStateOf<GiftChoice?>(null) }
    // Loads without forcing on first show and on each room or account change; the refresh button
    // passes true instead.
    LaunchedEffect(room, account) { viewModel.loadRoom(room, false) }
    // Runs again whenever giftSent changes. The awaitingGift check keeps a giftSent value that was
    // already true from closing the sheet before this sheet has sent anything.
    LaunchedEffect(state.giftSent) {
        if (awaitingGift && state.giftSent) onDismiss()
    }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp).navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.room_support_gifts), style = MaterialTheme.typography.titleLarge)
            // Refresh forces a reload of both the room support state and the gift catalog.
            TextButton(
                onClick = {
                    viewModel.loadRoom(room, true)
                    viewModel.giftCatalog.load(true)
                },
                enabled = !state.loading,
            ) { Text(stringResource(R.string.action_refresh)) }
            // Shows only the part of the room address before '@', for example "name" from
            // "name@host".
            Text(room.substringBefore('@'), style = MaterialTheme.typography.bodyMedium)
            state.error?.let { SupportError(it, true) }
            Box(Modifier.fillMaxWidth().height(4.dp)) {
                if (state.loading) LinearProgressIndicator(Modifier.fillMaxWidth())
            }
            // The not-enrolled text needs a loaded result whose status is not "approved"; while
            // the result is null, nothing is shown.
            if (state.result != null && state.result?.status != "approved") {
                Text(stringResource(R.string.room_support_not_enrolled))
            }
            // Gifts are enabled only for an approved room that is not loading. Until a result
            // arrives, codes and prices are empty, so the built-in fallback lists no gifts.
            RoomGiftCatalogPicker(
                catalogState,
                !state.loading && state.result?.status == "approved",
                state.result?.giftCodes ?: emptySet(),
                state.result?.giftPrices ?: emptyMap(),
                { viewModel.giftCatalog.load(true) },
                viewModel.giftCatalog::previous,
                viewModel.giftCatalog::next,
                viewModel.scenes,
            ) { confirming = it }
            TextButton(onClick = onClose) { Text(stringResource(R.string.action_close)) }
        }
    }
    // The dialog stays up while confirming holds a choice. onConfirm sets awaitingGift before
    // sendGift and then clears confirming, which closes the dialog whatever the send's outcome.
    confirming?.let { choice ->
        GiftConfirmation(
            choice = choice,
            enabled = !state.loading,
            scenes = viewModel.scenes,
            onDismiss = { confirming = null },
            onConfirm = {
                awaitingGift = true
                viewModel.sendGift(room, choice.code, choice.price, choice.revision, choice.artwork, choice.titleAr, choice.titleEn, choice.sceneCode, choice.sceneRevision)
                confirming = null
            },
        )
    }
}

/**
 * Uses the localized catalog title when it is not blank, otherwise the built-in label string
 * resource.
 */
@Composable
internal fun giftTitle(choice: GiftChoice): String = giftLocalized(choice.titleAr, choice.titleEn).ifBlank { stringResource(choice.label) }
