/*
 * Shows a room's audio-stage offer and runs its purchase, with all progress held in remembered
 * Compose state that the screen and purchaseStageService share. On entry, one effect first settles
 * any receipt saved for the bound account by asking the server about it, then loads the offer for
 * the room. The buy button depends on busy, pendingId and the offer, so a purchase that is in
 * flight or not yet settled keeps it disabled.
 */
package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Route `audio-stage-service?room=`: the room's audio-stage offer (price and days) with a buy
 * button; the purchase runs through [purchaseStageService], which keeps the receipt id on file
 * until the server answers, and a receipt left on file is checked with the server on entry.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AudioStageServiceScreen(manager: XmppManager, room: String, onBack: () -> Unit) {
    val context = LocalContext.current
    // Built from the application context rather than the screen's, and remember keeps one instance
    // across recompositions.
    val receipts = remember { PendingStagePurchase(context.applicationContext) }
    val scope = rememberCoroutineScope()
    val busy = remember { mutableStateOf(false) }
    val notice = remember { mutableIntStateOf(0) }
    // Empty means no purchase is in flight or waiting to be settled; this and pendingRoom are both
    // handed to purchaseStageService.
    val pendingId = remember { mutableStateOf("") }
    val pendingRoom = remember { mutableStateOf("") }
    val quote = remember { mutableStateOf<AudioStageOffer?>(null) }
    LaunchedEffect(room) {
        // A purchase whose answer was lost is settled first from its saved receipt; until the
        // server confirms it, the buy button stays off.
        val account = AudioCommerceIq.binding(manager)?.account
        // Nothing is checked when there is no binding or no saved receipt; read yields the saved
        // id and room as a pair.
        account?.let(receipts::read)?.let { (id, savedRoom) ->
            pendingId.value = id
            pendingRoom.value = savedRoom
            try {
                val receipt = AudioCommerceIq.request(manager, "receipt", savedRoom, id)
                // Only a receipt reply that echoes the same id settles the purchase; any other
                // reply leaves the receipt on file and the button off, with no notice.
                if (receipt.kind == "receipt" && receipt.values["id"] == id) {
                    receipts.clear(account)
                    pendingId.value = ""
                    pendingRoom.value = ""
                    notice.intValue = R.string.stage_service_success
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // A failed check keeps pendingId set, so the button stays disabled while the
                // outcome is unknown.
                notice.intValue = R.string.stage_service_uncertain
            }
        }
        // A failed offer request leaves quote null, which hides both the price and the buy button.
        quote.value = try {
            AudioCommerceIq.offer(manager, room)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            null
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.stage_service_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back_cd))
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(stringResource(R.string.stage_service_summary))
            quote.value?.let { offer ->
                Text(stringResource(R.string.stage_service_offer, offer.price, offer.days))
                // The id is a random UUID without dashes (32 hex characters); setting it and the
                // room before the coroutine starts turns the button off on the same click, so a
                // second tap cannot start another purchase.
                Button(
                    enabled = !busy.value && offer.canBuy && pendingId.value.isEmpty(),
                    onClick = {
                        val id = UUID.randomUUID().toString().replace("-", "")
                        pendingId.value = id
                        pendingRoom.value = offer.room
                        scope.launch {
                            purchaseStageService(receipts, offer, id, manager, busy, notice, pendingId, pendingRoom, quote)
                        }
                    },
                ) { Text(stringResource(R.string.stage_service_buy)) }
            }
            if (busy.value) CircularProgressIndicator()
            // The notice holds a string resource id, and 0 means there is no message to show.
            if (notice.intValue != 0) Text(stringResource(notice.intValue))
        }
    }
}
