/*
 * Builds the services screen for the signed-in account: a header card with the wallet balance,
 * followed by a grid of service, card-game and bundle tiles that open the given callbacks. A
 * LaunchedEffect keyed on the account and a refresh counter runs the catalog queries concurrently.
 * It writes their combined outcome into a single ServicesCatalogState that later recompositions
 * read to decide which optional tiles appear. The refresh button bumps the counter, which re-runs
 * that effect. Each query goes through safeCatalog, so a failed query hides its tile instead of
 * cancelling the others.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.core.util.xmpp.RoomOffer
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.audio.RealtimeAudioCompatibility
import biz.selvitia.app.features.cardgames.CardGameStoreEntries
import biz.selvitia.app.features.offers.BundleCheckoutSession
import biz.selvitia.app.features.offers.BundleServicesHighlights
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

@Composable
fun ServicesOverviewScreen(
    model: WalletViewModel,
    manager: XmppManager,
    onBack: () -> Unit,
    onPin: () -> Unit,
    onPromote: () -> Unit,
    onDistinction: () -> Unit,
    onPhrase: () -> Unit,
    onInvite: () -> Unit,
    onOffer: () -> Unit,
    onSubscriptions: () -> Unit,
    onRoomExtra: () -> Unit,
    onXo: () -> Unit,
    onChess: () -> Unit,
    onAudio: () -> Unit,
    onBundleShop: (() -> Unit)? = null
) {
    val state by model.state.collectAsState()
    val owner by manager.authenticatedUserJid.collectAsState()
    // Only used as a LaunchedEffect key and passed to the bundle highlights, so incrementing it is
    // what triggers a reload.
    val refreshCounter = remember { mutableIntStateOf(0) }
    // Keyed on the account, so switching accounts discards the previous account's flags and starts
    // from a fresh default state.
    val catalog = remember(owner) {
        mutableStateOf(ServicesCatalogState())
    }

    // Compose cancels and restarts this block whenever the account or the refresh counter changes,
    // so at most one load runs at a time.
    LaunchedEffect(owner, refreshCounter.intValue) {
        val selected = owner
        // With nobody signed in, no queries are made and the header shows the unavailable message
        // instead of a spinner.
        if (selected == null) {
            catalog.value = ServicesCatalogState(
                loading = false,
                optionalFailure = true
            )
            return@LaunchedEffect
        }
        // copy keeps the previous availability flags, so existing tiles stay visible while the
        // reload runs.
        catalog.value = catalog.value.copy(loading = true, optionalFailure = false)
        // A stored checkout session is reused only when it belongs to the same account; otherwise
        // null is passed to the bundle check.
        val previousBundleSession = BundleCheckoutSession.capture(manager)?.takeIf { it.account == selected }
        model.refresh()
        // All five queries start together, and coroutineScope waits for every one of them. Because
        // safeCatalog turns exceptions into failed Results, one failing query cannot cancel its
        // siblings, while cancellation of this effect still stops them all.
        val (queries, audioResult, bundlesResult) = coroutineScope {
            val invites = async { safeCatalog { roomInvitesRequest(manager) } }
            val xo = async { safeCatalog { xoCatalog(manager) } }
            val chess = async { safeCatalog { chessCatalogRequest(manager) } }
            val audio = async { safeCatalog { audioVisibleCheck(manager) } }
            val bundles = async { safeCatalog { bundleContextCheck(previousBundleSession) } }
            Triple(
                Triple(invites.await(), xo.await(), chess.await()),
                audio.await(),
                bundles.await()
            )
        }
        // The account may have changed while the catalog was loading.
        if (manager.authenticatedUserJid.value != selected) return@LaunchedEffect

        // Stage audio needs both a successful server check returning true and device support; a
        // failed check counts as false.
        val realtimeAvailable = audioResult.getOrDefault(false)
            && RealtimeAudioCompatibility.isSupported()
        // Offers show only if the invites query succeeded and at least one returned offer is
        // active; a failure or null offers list gives false.
        val offersAvailable = queries.first.getOrNull()?.offers?.any(RoomOffer::active) == true
        val bundlesAvailable = bundlesResult.getOrDefault(false)
        // Only the exact string "true" enables a game. A missing key, any other value or a failed
        // query leaves it hidden.
        val xoAvailable = queries.second.getOrNull()?.get("enabled") == "true"
        val chessAvailable = queries.third.getOrNull()?.get("enabled") == "true"
        val optionalFailure = queries.first.isFailure || queries.second.isFailure && queries.third.isFailure
        // Arguments are positional, so their order must match the ServicesCatalogState constructor
        // parameters; loading is cleared here.
        catalog.value = ServicesCatalogState(
            false,
            offersAvailable,
            bundlesAvailable,
            xoAvailable,
            chessAvailable,
            realtimeAvailable,
            optionalFailure
        )
    }

    // Rebuilt on every recomposition from the current catalog flags. The audio tile, when present,
    // comes first, and the offers tile comes last.
    val highlights = buildList {
        if (catalog.value.audioAvailable)
            add(ServiceTileModel(R.drawable.ic_service_membership, R.string.stage_service_title, R.string.stage_service_summary, ServiceTileTone.PRIMARY, onAudio))
        add(ServiceTileModel(R.drawable.ic_service_pin, R.string.room_subscription_plans, R.string.services_pin_summary, ServiceTileTone.PRIMARY, onPin))
        add(ServiceTileModel(R.drawable.ic_service_promote, R.string.suggestion_purchase_title, R.string.services_suggestion_summary, ServiceTileTone.SECONDARY, onPromote))
        add(ServiceTileModel(R.drawable.ic_service_invite, R.string.room_invites_title, R.string.room_invites_service_summary, ServiceTileTone.TERTIARY, onInvite))
        add(ServiceTileModel(R.drawable.ic_service_distinction, R.string.distinction_title, R.string.distinction_summary, ServiceTileTone.PRIMARY, onDistinction))
        add(ServiceTileModel(R.drawable.ic_service_phrase, R.string.distinction_kind_phrase, R.string.distinction_phrase_service_summary, ServiceTileTone.SECONDARY, onPhrase))
        if (catalog.value.offersAvailable)
            add(ServiceTileModel(R.drawable.ic_service_offer, R.string.room_offers_title, R.string.room_offers_service_summary, ServiceTileTone.TERTIARY, onOffer))
    }
    val cardGames = buildList {
        if (catalog.value.xoAvailable) add(ServiceTileModel(R.drawable.ic_service_xo, R.string.xo_title, R.string.xo_summary, ServiceTileTone.PRIMARY, onXo))
        if (catalog.value.chessAvailable) add(ServiceTileModel(R.drawable.ic_service_chess, R.string.chess_title, R.string.chess_summary, ServiceTileTone.SECONDARY, onChess))
    }
    // listOfNotNull drops the bundle shop tile when there is no callback or bundles are
    // unavailable. For example, with onBundleShop null the list holds just the membership and
    // subscriptions tiles. The membership tile reuses onPin.
    val bundles = listOfNotNull(
        onBundleShop?.takeIf { catalog.value.bundlesAvailable }?.let {
            ServiceTileModel(
                R.drawable.ic_service_offer,
                R.string.bundle_shop_title,
                R.string.bundle_shop_summary,
                ServiceTileTone.TERTIARY,
                it
            )
        },
        ServiceTileModel(
            R.drawable.ic_service_membership,
            R.string.services_membership_title,
            R.string.services_membership_summary,
            ServiceTileTone.PRIMARY,
            onPin
        ),
        ServiceTileModel(
            R.drawable.ic_service_subscriptions,
            R.string.my_subscriptions,
            R.string.services_subscriptions_summary,
            ServiceTileTone.SECONDARY,
            onSubscriptions
        )
    )

    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(
                        onClick = { refreshCounter.intValue++ },
                        enabled = !catalog.value.loading
                    ) {
                        Icon(Icons.Default.Refresh, contentDescription = stringResource(R.string.refresh_action))
                    }
                }
            )
        }
    ) { padding ->
        LazyVerticalGrid(
            columns = GridCells.Adaptive(150.dp),
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Spanning maxLineSpan makes the header take a full row whatever the column count.
            item(span = { GridItemSpan(maxLineSpan) }) {
                ServicesHeaderCard(
                    balance = state.balance,
                    loading = state.loading || catalog.value.loading,
                    optionalFailure = catalog.value.optionalFailure,
                    onClick = onRoomExtra
                )
            }
            // onBundleShop is a parameter, so the null check smart-casts it for the call below.
            // The counter is passed along with it, so this section receives the same refresh value
            // as the catalog load.
            if (onBundleShop != null && catalog.value.bundlesAvailable) item(span = { GridItemSpan(maxLineSpan) }) {
                BundleServicesHighlights(manager, onBundleShop, refreshCounter.intValue)
            }
            item(span = { GridItemSpan(maxLineSpan) }) { HorizontalDivider() }
            // Keys are title resource ids and must be unique across the whole grid, or the lazy
            // grid throws. Any new tile therefore needs a title that no other tile uses.
            items(highlights, key = { it.title }) { item ->
                ServiceGridTile(item)
            }
            // The divider and the game tiles appear only when at least one game is enabled, so no
            // empty section is drawn.
            if (cardGames.isNotEmpty()) {
                item(span = { GridItemSpan(maxLineSpan) }) { HorizontalDivider() }
                items(cardGames, key = { it.title }) { item -> ServiceGridTile(item) }
            }
            item(span = { GridItemSpan(maxLineSpan) }) {
                CardGameStoreEntries(manager, true)
            }
            item(span = { GridItemSpan(maxLineSpan) }) { HorizontalDivider() }
            items(bundles, key = { it.title }) { item ->
                ServiceGridTile(item)
            }
        }
    }
}

/**
 * Renders the intro, the pricing note, a loading bar, an optional catalog error and a balance
 * button that calls onClick.
 */
@Composable
private fun ServicesHeaderCard(
    balance: Long,
    loading: Boolean,
    optionalFailure: Boolean,
    onClick: () -> Unit
) {
    ElevatedCard(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(28.dp)
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(
                text = stringResource(R.string.services_intro),
                style = MaterialTheme.typography.titleLarge
            )
            Text(
                text = stringResource(R.string.services_server_pricing),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // The fixed 4dp box reserves space for the progress bar, so the content below does not
            // shift when loading starts or stops.
            Box(Modifier.fillMaxWidth().height(4.dp)) {
                if (loading) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
            }
            // Shown only when the catalog flagged an optional failure, including when no account
            // is signed in.
            if (optionalFailure) {
                Text(
                    text = stringResource(R.string.services_catalog_unavailable),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Button(
                onClick = onClick
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_service_wallet),
                    contentDescription = null
                )
                Spacer(Modifier.size(8.dp))
                // The balance is passed as the format argument of the string resource.
                Text(
                    text = stringResource(R.string.wallet_balance_value, balance)
                )
            }
        }
    }
}

/**
 * Runs [block] and wraps its outcome in a [Result]; ordinary exceptions become a failure,
 * while cancellation is rethrown.
 */
internal suspend fun <T> safeCatalog(block: suspend () -> T): Result<T> =
    try {
        // block runs in the caller's coroutine, so a suspending query is awaited here before the
        // success is wrapped.
        Result.success(block())
    } catch (e: CancellationException) {
        // CancellationException is itself an Exception, so it has to be caught first. Otherwise
        // cancellation would become a failed Result and the cancelled coroutine would carry on.
        throw e
    } catch (e: Exception) {
        // Only Exception subclasses become failures; Throwables that are not Exceptions, such as
        // Errors, still propagate to the caller.
        Result.failure(e)
    }
