/*
 * A Compose screen for spending phrase credits. It loads a page of credits through a checkout
 * session taken from the manager, lets the user pick one and type a phrase, and shows the phrase
 * in a dialog before handing it to runPhraseSubmission. The load effect reruns whenever the
 * session, the page cursor or the generation counter changes. Its results land in shared states
 * (page, pending, journal, busy, failed), and the same states are passed to the helpers that
 * confirm, submit and check receipts, so those helpers can update the screen or force a reload.
 * Paging keeps a stack of earlier cursors so the user can step back.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/**
 * The phrase credits of the account's bundles: choose one, write the phrase, confirm and send it.
 * A phrase sent without an answer stays pending in the journal until its receipt is checked.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BundlePhrasesScreen(
    manager: XmppManager,
    onBack: () -> Unit,
    onOpenDistinction: () -> Unit,
) {
    val account by manager.authenticatedUserJid.collectAsState()
    val connectionState by manager.connectionState.collectAsState()
    // The session is captured again whenever the signed-in account, the connection state or the
    // connection object changes. Every state remembered with checkout as its key then starts
    // fresh, so a new session never shows the previous one's page, chosen credit, phrase, pending
    // intent or journal. capture may return null; the load effect treats that as a failure.
    val checkout = remember(account, connectionState, manager.connection) { BundleCheckoutSession.capture(manager) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val page = remember(checkout) { mutableStateOf<BundlePhrasePage?>(null) }
    val cursor = remember(checkout) { mutableStateOf("") }
    val cursorHistory = remember(checkout) { mutableStateOf(listOf<String>()) }
    val chosen = remember(checkout) { mutableStateOf<BundlePhraseCredit?>(null) }
    val phrase = remember(checkout) { mutableStateOf("") }
    // busy and failed are not keyed on the session, so they carry over when it changes; the load
    // effect resets both at its start.
    val busy = remember { mutableStateOf(false) }
    val failed = remember { mutableStateOf(false) }
    val pending = remember(checkout) { mutableStateOf<BundlePhraseIntent?>(null) }
    val confirmation = remember(checkout) { mutableStateOf<BundlePhraseIntent?>(null) }
    val status = remember(checkout) { mutableStateOf("") }
    val journal = remember(checkout) { mutableStateOf<BundlePhraseJournal?>(null) }
    // Raising generation reruns the load effect with the same cursor. It is handed to
    // confirmPhraseReceipt and runPhraseSubmission so they can ask for a reload.
    val generation = remember(checkout) { mutableIntStateOf(0) }

    // A change in any key cancels the running load and starts a new one.
    LaunchedEffect(checkout, cursor.value, generation.intValue) {
        busy.value = true
        failed.value = false
        try {
            // check throws IllegalStateException on a null or stale session; the generic catch
            // below turns it into the load-failed text.
            check(checkout != null && checkout.isCurrent())
            val loaded = checkout.phrases(cursor.value)
            // Checked again after the suspending fetch, so a page that arrives after the session
            // went stale is never stored.
            check(checkout.isCurrent())
            // The journal is opened for this account and the loaded page's epoch. Whatever intent
            // it holds becomes pending, and a non-null pending disables the Confirm button below.
            val currentJournal = BundlePhraseJournal(context, checkout.account, loaded.epoch)
            pending.value = currentJournal.load()
            journal.value = currentJournal
            page.value = loaded
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            failed.value = true
        } finally {
            // Runs on success, failure and cancellation alike.
            busy.value = false
        }
    }

    // Empty until a page has loaded, so no credit rows are shown before then.
    val credits = page.value?.items.orEmpty()
    // Built from the current credits and shared states on each composition, then called once per
    // row with the item scope and the row index.
    val phraseItem = PhraseItemContent(credits, chosen, phrase, busy, pending)
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.bundle_kind_phrase)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back_cd))
                    }
                },
                actions = {
                    TextButton(onClick = onOpenDistinction) { Text(stringResource(R.string.distinction_title)) }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (busy.value) {
                item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            }
            if (failed.value) {
                item { Text(stringResource(R.string.bundle_load_failed), color = MaterialTheme.colorScheme.error) }
            }
            if (status.value.isNotEmpty()) {
                item { Text(status.value) }
            }
            // While an intent waits in the journal, this shows the waiting text and a button that
            // runs confirmPhraseReceipt with every state it may change, generation included.
            pending.value?.let { intent ->
                item {
                    Text(stringResource(R.string.bundle_phrase_waiting))
                    TextButton(
                        onClick = {
                            scope.launch {
                                confirmPhraseReceipt(checkout, intent, busy, failed, page, status, journal, pending, generation)
                            }
                        },
                        enabled = !busy.value,
                    ) { Text(stringResource(R.string.bundle_page_refresh)) }
                }
            }
            items(credits.size) { index ->
                Column { phraseItem(this, index) }
            }
            chosen.value?.let { credit ->
                item {
                    // An edit that would exceed the chosen credit's maxChars is dropped whole
                    // rather than cut. For example, with maxChars 10 and 8 characters typed, a
                    // paste that would make 12 leaves the 8.
                    OutlinedTextField(
                        value = phrase.value,
                        onValueChange = { if (it.length <= credit.maxChars) phrase.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !busy.value,
                    )
                    // Enabled only when nothing is loading, no intent is pending and the phrase is
                    // not blank. requestPhraseConfirmation receives the confirmation state, and
                    // the dialog at the end of this function appears once that state is non-null.
                    TextButton(
                        onClick = {
                            scope.launch {
                                requestPhraseConfirmation(checkout, phrase.value, busy, failed, cursor, credit, page, confirmation)
                            }
                        },
                        enabled = !busy.value && pending.value == null && phrase.value.isNotBlank(),
                    ) { Text(stringResource(R.string.confirm)) }
                }
            }
            item {
                // onNext pushes the current cursor and moves to the page's next cursor; onPrevious
                // pops it back. From "", Next to "a" gives history [""]; Next to "b" gives ["",
                // "a"]; Previous returns to "a" with [""]. hasPrevious only checks that the cursor
                // is non-empty.
                BundlePageButtons(
                    enabled = !busy.value,
                    hasPrevious = cursor.value.isNotEmpty(),
                    hasNext = !page.value?.next.isNullOrEmpty(),
                    onPrevious = {
                        cursor.value = cursorHistory.value.lastOrNull().orEmpty()
                        cursorHistory.value = cursorHistory.value.dropLast(1)
                    },
                    onNext = {
                        cursorHistory.value = cursorHistory.value + cursor.value
                        cursor.value = page.value?.next.orEmpty()
                    },
                )
            }
        }
    }

    // The dialog shows the intent's phrase. Confirm clears confirmation first, so the dialog
    // closes before runPhraseSubmission starts in the screen's coroutine scope.
    confirmation.value?.let { intent ->
        AlertDialog(
            onDismissRequest = { confirmation.value = null },
            text = { Text(intent.phrase) },
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmation.value = null
                        scope.launch {
                            runPhraseSubmission(checkout, intent, busy, failed, page, journal, pending, status, generation)
                        }
                    },
                    enabled = !busy.value,
                ) { Text(stringResource(R.string.confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmation.value = null }) { Text(stringResource(R.string.cancel)) }
            },
        )
    }
}
