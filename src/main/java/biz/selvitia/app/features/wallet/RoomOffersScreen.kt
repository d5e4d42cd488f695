/*
 * Lets the signed-in account buy an offer for a room it owns, guarding each purchase with a
 * journal so a lost reply can be checked later. The screen loads a catalog of owned rooms and
 * offers, and the user picks one of each. Buying quotes the offer and pairs it with the current
 * session, then shows a confirmation dialog. Confirming stages the purchase in the journal and
 * only then sends it. A journaled purchase whose outcome is unknown blocks new purchases until
 * reconcile gets a definite receipt and resolves it.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.LocalizedAlertDialog
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import biz.selvitia.app.features.offers.OfferPurchase
import biz.selvitia.app.features.offers.OfferPurchaseJournal
import biz.selvitia.app.features.offers.OfferSession
import kotlinx.coroutines.launch
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

@Composable
fun RoomOffersScreen(manager: XmppManager, onBack: () -> Unit) {
  // The whole screen is rendered as the content of AccountBoundAdminContent, which gets the same
  // manager.
  AccountBoundAdminContent(manager = manager) { RoomOffersContent(manager, onBack) }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RoomOffersContent(manager: XmppManager, onBack: () -> Unit) {
  val scope = rememberCoroutineScope()
  val account = manager.authenticatedUserJid.value.orEmpty()
  val context = LocalContext.current
  // A new journal is built whenever the account changes, so each account keeps its own pending
  // purchase.
  val journal = remember(account) { OfferPurchaseJournal(context, account) }
  // Loading runs once per journal, and a thrown error is kept as a failed Result instead of
  // crashing the composition.
  val initialPending = remember(journal) { runCatching { journal.load() } }
  var pending by remember { mutableStateOf(initialPending.getOrNull()) }
  var pendingError by remember { mutableStateOf(initialPending.isFailure) }
  var catalog by remember { mutableStateOf<RoomInvitesIq?>(null) }
  // Only the chosen room and offer code survive configuration changes; the catalog, errors and
  // pending flags start over.
  var room by rememberSaveable { mutableStateOf("") }
  var code by rememberSaveable { mutableStateOf("") }
  var busy by remember { mutableStateOf(false) }
  var errorText by remember { mutableStateOf<Int?>(null) }
  var sent by remember { mutableStateOf(false) }
  var quote by remember { mutableStateOf<Pair<OfferPurchase, OfferSession>?>(null) }
  fun refresh() {
    // With no session to capture, nothing is requested and no error is shown.
    val session = OfferSession.capture(manager) ?: return
    scope.launch {
      busy = true
      errorText = null
      runCatching { session.request(RoomInvitesIq.catalog()) }
          .onSuccess { catalog = it }
          .onFailure { errorText = R.string.room_invites_error }
      busy = false
    }
  }
  // Asks the server for the receipt of a journaled purchase whose outcome is unknown.
  fun reconcile() {
    val request = pending ?: return
    val session = OfferSession.capture(manager) ?: return
    scope.launch {
      busy = true
      errorText = null
      runCatching { session.request(request.receipt()) }
          .onSuccess { response ->
            if (!response.duplicate && !response.notPurchased || !journal.resolve(request)) {
              errorText = R.string.room_offer_receipt_unknown
            } else {
              pending = null
              // A duplicate receipt means the server already holds the purchase, so the sent
              // notice is shown.
              sent = response.duplicate
              // The purchase is cleared from the journal, but the user is told it never went
              // through.
              if (response.notPurchased) errorText = R.string.room_offer_confirmed_not_purchased
            }
          }
          .onFailure { errorText = offerErrorText(it) }
      busy = false
    }
  }
  // The catalog is fetched once, on the first composition of this content.
  LaunchedEffect(Unit) { refresh() }
  // A journal that failed to load or stage counts as pending too, so selection and buying stay
  // locked even with no known purchase.
  val hasPending = pending != null || pendingError
  val active = catalog
  // The selected offer counts only while its code matches the chosen one and the offer is active;
  // otherwise it is null and buying is disabled.
  val offer = active?.offers?.firstOrNull { it.code == code && it.active }
  Scaffold(
      topBar = {
        TopAppBar(
            title = { Text(stringResource(R.string.room_offers_title)) },
            navigationIcon = {
              IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
              }
            })
      }) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)) {
              item { Text(stringResource(R.string.room_offers_description)) }
              if (busy) {
                item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
              }
              errorText?.let { message ->
                item {
                  Text(stringResource(message), color = MaterialTheme.colorScheme.error)
                  // Retry always reloads the catalog, even when the error came from a purchase or
                  // receipt check.
                  TextButton(onClick = ::refresh) { Text(stringResource(R.string.retry)) }
                }
              }
              if (hasPending) {
                item {
                  Text(
                      stringResource(R.string.room_offer_purchase_pending),
                      color = MaterialTheme.colorScheme.error)
                  // Checking status needs a known purchase; when only pendingError is set, the
                  // button stays disabled.
                  TextButton(onClick = ::reconcile, enabled = !busy && pending != null) {
                    Text(stringResource(R.string.room_offer_check_status))
                  }
                }
              }
              // The unsupported notice waits until a catalog has loaded, so it never shows during
              // the first fetch.
              if (catalog != null &&
                  (catalog?.supportsOfferRevisions != true ||
                      catalog?.supportsOfferRecovery != true)) {
                item { Text(stringResource(R.string.room_offers_unsupported)) }
              }
              if (sent) {
                item { Text(stringResource(R.string.room_offer_sent)) }
              }
              item { Text(stringResource(R.string.room_offers_rooms)) }
              // With no catalog yet, the comparison is false and no empty notice is shown.
              if (catalog?.ownedRooms?.isEmpty() == true) {
                item { Text(stringResource(R.string.room_offers_no_rooms)) }
              }
              items(catalog?.ownedRooms.orEmpty()) { ownedRoom ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                  RadioButton(
                      selected = room == ownedRoom,
                      onClick = { room = ownedRoom },
                      enabled = !busy && !hasPending)
                  // Only the part before '@' is shown; an address without '@' is shown whole.
                  Text(ownedRoom.substringBefore('@'))
                }
              }
              item { Text(stringResource(R.string.room_offers_available)) }
              // This checks the full offer list, so a catalog whose offers are all inactive shows
              // neither offer rows nor this notice.
              if (catalog?.offers?.isEmpty() == true) {
                item { Text(stringResource(R.string.room_offers_empty)) }
              }
              items(catalog?.offers?.filter { it.active }.orEmpty()) { activeOffer ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                  RadioButton(
                      selected = code == activeOffer.code,
                      onClick = { code = activeOffer.code },
                      enabled = !busy && !hasPending)
                  Text(activeOffer.code)
                }
              }
              item {
                // Buying needs revision and recovery support, a plausible server clock,
                // a room owned by the account and a revised offer.
                val serverNow = catalog?.serverNow ?: 0L
                // Without a catalog, serverNow is 0 and fails the lower bound, so nothing can be
                // bought until the catalog loads.
                val canPurchase =
                    !busy &&
                        !hasPending &&
                        catalog?.supportsOfferRevisions == true &&
                        catalog?.supportsOfferRecovery == true &&
                        1000000000L <= serverNow &&
                        serverNow < 4102444681L &&
                        catalog?.ownedRooms.orEmpty().contains(room) &&
                        offer != null &&
                        offer.revision > 0L
                // The quoted purchase is paired with the session captured at click time, so
                // confirming sends on that same session.
                Button(
                    onClick = {
                      val selected = offer ?: return@Button
                      val selectedSession = OfferSession.capture(manager) ?: return@Button
                      quote =
                          OfferPurchase.quote(room, selected, catalog?.serverNow ?: 0L)?.let { it to
                              selectedSession }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = canPurchase) {
                      Text(stringResource(R.string.room_offers_purchase))
                    }
              }
            }
      }
  // The dialog stays visible as long as a quote is held; dismissing or confirming clears it first.
  quote?.let { (purchase, session) ->
    LocalizedAlertDialog(
        onDismissRequest = { quote = null },
        title = { Text(stringResource(R.string.room_offers_confirm_title)) },
        text = {
          Text(
              stringResource(
                  R.string.room_offers_confirm, purchase.room.substringBefore('@'), purchase.price
              ))
        },
        confirmButton = {
          Button(
              onClick = {
                quote = null
                if (!session.isCurrent) {
                  // A session that is no longer current means the connection changed after
                  // quoting, so nothing is staged or sent.
                  errorText = R.string.connection_disconnected
                  return@Button
                }
                // The purchase is staged in the journal before it is sent.
                val staged = runCatching { journal.stage(purchase) }.getOrDefault(false)
                if (!staged) {
                  // If staging fails or throws, the purchase is never sent and the screen stays
                  // locked as pending.
                  pendingError = true
                  return@Button
                }
                pending = purchase
                scope.launch {
                  busy = true
                  errorText = null
                  runCatching { session.request(purchase.request(), true) }
                      .onSuccess { response ->
                        journal.resolve(purchase)
                        pending = null
                        sent = response.duplicate
                      }
                      .onFailure { errorText = offerErrorText(it) }
                  busy = false
                }
              }) {
                Text(stringResource(R.string.confirm))
              }
        },
        dismissButton = {
          TextButton(onClick = { quote = null }) { Text(stringResource(R.string.cancel)) }
        })
  }
}

/**
 * Maps a failed offer request to a string resource.
 */
private fun offerErrorText(failure: Throwable): Int {
  // Only XMPP error replies carry a condition; any other failure leaves it null.
  val condition = (failure as? XMPPException.XMPPErrorException)?.stanzaError?.condition
  // A conflict condition is shown as an expired confirmation, and every other failure goes to
  // roomCommerceErrorText.
  if (condition == StanzaError.Condition.conflict) {
    return R.string.room_offer_confirmation_expired
  }
  return roomCommerceErrorText(failure)
}
