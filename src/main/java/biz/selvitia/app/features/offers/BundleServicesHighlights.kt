/*
 * Builds the bundle offer surfaces: a card of owned bundles and a timed popup campaign for a
 * signed-in account. Both public entry points capture a checkout session and a catalog service
 * from the XMPP manager and pass them to Highlights. Highlights loads owned bundles in one effect
 * and picks a campaign in another. A campaign is shown only after it is quoted, validated against
 * the catalog and found unexpired. Skipped campaign identities stay in saveable state per account,
 * and permanent hides go to BundleCampaignDismissals.
 */
package biz.selvitia.app.features.offers

import android.os.SystemClock
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.ConfigurationCompat
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.catalog.ServiceCatalogItem
import biz.selvitia.app.features.catalog.ServiceCatalogKind
import biz.selvitia.app.features.catalog.ServiceCatalogService
import biz.selvitia.app.features.catalog.catalogLocalized
import biz.selvitia.app.features.scenes.SceneSource
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Popup-only host: owned bundles are not loaded (includeOwned false), and purchase forwards the
 * offer code to onOpenOffer.
 */
@Composable
fun BundleCampaignHost(manager: XmppManager, enabled: Boolean, overlayPermitted: Boolean = true, onOpenOffer: (String) -> Unit) { val accountJid by manager.authenticatedUserJid.collectAsState(); val connection by manager.connectionState.collectAsState()
    // key(accountJid) discards the skipped list and all remembered state when the account changes.
    // Session and catalog are recaptured whenever the account, connection state or connection
    // object changes. key(session) then restarts Highlights with fresh state.
    key(accountJid) { val session = remember(accountJid, connection, manager.connection) { BundleCheckoutSession.capture(manager) }; val service = remember(accountJid, connection, manager.connection) { ServiceCatalogService.capture(manager, true) }; var shown by rememberSaveable { mutableStateOf(arrayListOf<String>()) }
        // Only the most recent 100 skipped campaign identities are kept.
        key(session) { Highlights(session, service, shown, { shown = ArrayList((shown + it).takeLast(100)) }, {}, onOpenOffer, 0, false, true, enabled, overlayPermitted, manager.scenes) } }
}

/**
 * Shared body for both hosts; includeOwned and showCampaigns choose which half runs. Changing
 * retry or the internal refresh counter restarts both loading effects.
 */
@Composable private fun Highlights(session: BundleCheckoutSession?, catalog: ServiceCatalogService?, skipped: List<String>, skip: (String) -> Unit, open: () -> Unit, purchase: (String) -> Unit, retry: Int, includeOwned: Boolean, showCampaigns: Boolean, enabled: Boolean = true, canStart: Boolean = true, scenes: SceneSource? = null) { val context = LocalContext.current; val scope = rememberCoroutineScope(); var owned by remember { mutableStateOf<BundleOwnedPage?>(null) }; var campaign by remember { mutableStateOf<BundleOffer?>(null) }; var campaignExpiry by remember { mutableStateOf<BundleCampaignExpiry?>(null) }; var previews by remember { mutableStateOf<List<ServiceCatalogItem>?>(null) }; var failed by remember { mutableStateOf(false) }; var refresh by remember { mutableIntStateOf(0) }
    // CancellationException is rethrown so that leaving composition cancels the load instead of
    // showing the refresh error.
    LaunchedEffect(session, refresh, retry) { if (session == null || !includeOwned) return@LaunchedEffect; try { owned = session.owned() } catch (failure: CancellationException) { throw failure } catch (_: Exception) { failed = true } }
    LaunchedEffect(session, refresh, retry, enabled, canStart) {
        // While a campaign is set, reruns return early, so a shown popup is not replaced until it
        // is dismissed.
        if (session == null || catalog == null || !showCampaigns || !enabled || !canStart || campaign != null) return@LaunchedEffect
        campaign = null; try {
            // The first campaign is picked whose identity "epoch:code:revision" is not in the
            // skipped list and not hidden for this account and epoch. For example, "3:SPRING:2" is
            // skipped while "3:SPRING:3" can still show. The quote must match the listing's epoch
            // and revision and be marked as a popup, or the require throws and sets failed.
            val page = session.campaigns(); val dismissals = BundleCampaignDismissals(context, session.account, page.epoch); val active = page.items.firstOrNull { "${page.epoch}:${it.code}:${it.revision}" !in skipped && !dismissals.hidden(it.code, it.revision) } ?: return@LaunchedEffect; val offer = session.quote(active.code); val expiry = BundleCampaignExpiry.fromQuote(offer.serverNow, offer.definition.endsAt, SystemClock.elapsedRealtime()); require(offer.epoch == page.epoch && offer.revision == active.revision && offer.definition.popup)
            // Every component must resolve to exactly one catalog item at the quoted revision.
            val items = offer.definition.components.map { component -> val kind = ServiceCatalogKind.entries.single { it.wire == component.kind }; catalog.page(kind, code = component.code).items.single().also { require(it.revision == component.revision) } }
            // Results are used only if the session and catalog are still current and time remains.
            // previews and campaignExpiry are assigned before campaign, so the dialog reads them
            // together.
            check(session.isCurrent() && catalog.isCurrent()); if (expiry.remaining(SystemClock.elapsedRealtime()) > 0L) { previews = items; campaignExpiry = expiry; failed = false; campaign = offer }
        } catch (failure: CancellationException) { throw failure } catch (_: Exception) { failed = true }
    }
    // The card lists at most three owned bundles. It stays hidden when the page is null or empty.
    if (!owned?.items.isNullOrEmpty()) ElevatedCard(Modifier.fillMaxWidth(1f)) { Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { Text(stringResource(R.string.bundle_owned_title), style = MaterialTheme.typography.titleLarge); owned?.items?.take(3)?.forEach { BundleOwnedSummary(it) }; TextButton(open) { Text(stringResource(R.string.bundle_owned_manage)) } } }
    // The retry button only appears when owned bundles are in use. Bumping refresh reruns both
    // effects.
    if (failed && includeOwned) TextButton({ failed = false; refresh += 1 }) { Text(stringResource(R.string.error_refresh_failed)) }
    // campaign is copied to a local so the smart cast to non-null holds inside the block below.
    val offer = campaign
    // This identity uses the same format as the filter, so a dismissed campaign is skipped on
    // later picks. The timer waits out the remaining time and then dismisses. A null expiry
    // dismisses at once. The effect restarts when enabled changes.
    if (offer != null) { val identity = "${offer.epoch}:${offer.code}:${offer.revision}"; fun dismiss() { campaign = null; skip(identity) }; val expiry = campaignExpiry; LaunchedEffect(offer.code, offer.revision, expiry, enabled) { delay(expiry?.remaining(SystemClock.elapsedRealtime()) ?: 0L); dismiss() }; if (enabled && showCampaigns && (expiry?.remaining(SystemClock.elapsedRealtime()) ?: 0L) > 0L) {
        // Closing dismisses, and buying dismisses before forwarding the code. Hiding persists in a
        // coroutine and dismisses only if the store reports success, otherwise it sets failed,
        // which the dialog receives. Nothing happens if the session is no longer current.
        BundleCampaignDialog(offer, previews.orEmpty(), { dismiss() }, { dismiss(); purchase(offer.code) }, { scope.launch { if (session != null && session.isCurrent()) { if (BundleCampaignDismissals(context, offer.account, offer.epoch).hide(offer.code, offer.revision)) dismiss() else failed = true } } }, failed, scenes)
    } }
}

/**
 * Tapping the title toggles details, and the toggle is remembered per requestId. Only components
 * with an entry in activeExpires get a line, numbered by their 1-based position in the component
 * list. The overall end date always shows.
 */
@Composable fun BundleOwnedSummary(offer: BundleOwned) { Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) { val open = remember(offer.intent.requestId) { mutableStateOf(false) }; TextButton(onClick = { open.value = !open.value }) { Text(catalogLocalized(offer.intent.offer.definition.titleAr, offer.intent.offer.definition.titleEn), style = MaterialTheme.typography.titleMedium) }; if (open.value) { Text(catalogLocalized(offer.intent.offer.definition.descriptionAr, offer.intent.offer.definition.descriptionEn)); offer.intent.offer.definition.components.forEachIndexed { index, component -> offer.activeExpires[component.code]?.let { Text(stringResource(R.string.bundle_owned_item_until, index + 1, formatBundleDate(it))) } } }; Text(stringResource(R.string.bundle_owned_until, formatBundleDate(offer.activeUntil))) } }

// The value is in seconds since the epoch.
@Composable fun formatBundleDate(value: Long): String { val locale = ConfigurationCompat.getLocales(LocalConfiguration.current).get(0) ?: Locale.getDefault(); return remember(value, locale) { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(Date(value * 1000L)) } }

/**
 * Owned-bundle host: it loads owned bundles and never shows campaigns (showCampaigns false).
 * onOpen serves the manage button, and retry is passed through to force reloads.
 */
@Composable fun BundleServicesHighlights(manager: XmppManager, onOpen: () -> Unit, retry: Int = 0) { val accountJid by manager.authenticatedUserJid.collectAsState(); val connection by manager.connectionState.collectAsState()
    // Same per-account capture and skipped-list state as BundleCampaignHost, so account or
    // connection changes reset this view too.
    key(accountJid) { val session = remember(accountJid, connection, manager.connection) { BundleCheckoutSession.capture(manager) }; val service = remember(accountJid, connection, manager.connection) { ServiceCatalogService.capture(manager, true) }; var shown by rememberSaveable { mutableStateOf(arrayListOf<String>()) }
        // The purchase callback is a no-op here because campaigns are never shown.
        key(session) { Highlights(session, service, shown, { shown = ArrayList((shown + it).takeLast(100)) }, onOpen, {}, retry, true, false) } }
}
