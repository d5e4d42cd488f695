/*
 * A Compose screen that lists the room plans of the account's bundles, one page at a time, through
 * a checkout session taken from the manager. A load effect keyed on the session, the cursor and a
 * generation counter fills the page state. The Refresh action and completeBundleRoomPlan raise the
 * generation to force a reload. Each row is drawn by RoomPlanActionItemContent, which receives the
 * confirmation and uncertain states. A non-null confirmation opens the dialog that runs
 * completeBundleRoomPlan on the fetched target.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/** The room plans of the account's bundles; a pending plan is completed on its room after a confirmation. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BundleRoomPlansScreen(
    manager: XmppManager,
    onBack: () -> Unit,
) {
    val account by manager.authenticatedUserJid.collectAsState()
    val connectionState by manager.connectionState.collectAsState()
    // The session is captured again on a change of account, connection state or connection object,
    // and every state keyed on it below starts fresh. A null result makes the load effect fail.
    val checkout = remember(account, connectionState, manager.connection) { BundleCheckoutSession.capture(manager) }
    val scope = rememberCoroutineScope()
    val page = remember(checkout) { mutableStateOf<BundleRoomPlanPage?>(null) }
    val cursor = remember(checkout) { mutableStateOf("") }
    val cursorHistory = remember(checkout) { mutableStateOf(listOf<String>()) }
    // Not keyed on the session, so these carry over a session change until the next load resets
    // them.
    val busy = remember { mutableStateOf(false) }
    val failed = remember { mutableStateOf(false) }
    // Keyed on the session, so a new session clears it. It is shown with the same error text as
    // failed and is only set through the helpers that receive it.
    val uncertain = remember(checkout) { mutableStateOf(false) }
    val confirmation = remember(checkout) { mutableStateOf<BundleRoomPlanTarget?>(null) }
    // Raising generation reloads the current page without moving the cursor.
    val generation = remember(checkout) { mutableIntStateOf(0) }

    // A change in any key cancels the running load and starts another.
    LaunchedEffect(checkout, cursor.value, generation.intValue) {
        busy.value = true
        failed.value = false
        try {
            // A null or stale session throws IllegalStateException here, which the generic catch
            // reports as a load failure.
            check(checkout != null && checkout.isCurrent())
            page.value = checkout.roomPlans(cursor.value)
        } catch (e: CancellationException) {
            // Rethrown so that a cancelled load is not reported as failed.
            throw e
        } catch (e: Exception) {
            failed.value = true
        } finally {
            // Clears busy on success, failure and cancellation.
            busy.value = false
        }
    }

    // Empty until a page loads.
    val plans = page.value?.items.orEmpty()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.room_subscription_plans)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back_cd))
                    }
                },
                actions = {
                    TextButton(onClick = { generation.intValue += 1 }, enabled = !busy.value) {
                        Text(stringResource(R.string.bundle_page_refresh))
                    }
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
            // A load failure and an uncertain plan action share one message.
            if (failed.value || uncertain.value) {
                item { Text(stringResource(R.string.bundle_load_failed), color = MaterialTheme.colorScheme.error) }
            }
            // Rows need the non-null session. While it is null no plans are listed, and the load
            // effect has already marked the failure.
            if (checkout != null) {
                val planItem = RoomPlanActionItemContent(plans, scope, checkout, busy, failed, confirmation, uncertain)
                items(plans.size) { index -> planItem(this, index) }
            }
            item {
                // onNext pushes the current cursor and moves to the page's next one; onPrevious
                // pops it. From "", Next to "a" leaves history [""], and Previous returns to ""
                // with an empty history.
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

    // The target was fetched by the plan's check button; confirming completes the plan on it.
    confirmation.value?.let { target ->
        AlertDialog(
            onDismissRequest = { confirmation.value = null },
            text = { Text(target.plan.room) },
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmation.value = null
                        scope.launch {
                            // Receives generation and uncertain, so completing the plan can reload
                            // the page or flag an unsure outcome.
                            completeBundleRoomPlan(checkout, target, busy, failed, generation, uncertain)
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
