/*
 * Shows one room-support admin section, picked by the `section` key, and sends the admin's actions
 * to RoomSupportViewModel. The lists come from the view model's state flows, and the view model
 * loads the section whenever `section` changes. The paged sections also get a bottom bar that
 * steps through the view model's cursor stack. Form inputs and dialog flags are kept in local
 * remembered state. Each action that changes data (exceptional grant, settlement, application
 * review, case resolution) is first staged locally and reaches the view model only when the admin
 * presses confirm in its dialog. Two helper functions map a section key to its title and help
 * strings, and unknown keys fall back to the general admin strings.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.AdminPageBar
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.xmpp.SupportApplication
import biz.selvitia.app.util.platformNameInput
import biz.selvitia.app.util.toUsername
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Any other `section` value still renders: the title and help text fall back to the general admin
 * strings and the refresh button is shown, but no section-specific block matches, so the list
 * holds only these header rows.
 */
@Composable
fun RoomSupportAdminSectionScreen(
    section: String,
    onBack: () -> Unit,
    viewModel: RoomSupportViewModel = hiltViewModel(),
) {
    // The State holder is kept besides the delegated `state` so the holder itself can be handed to
    // ApplicationActionsContent for each application row.
    val uiState = viewModel.state.collectAsState()
    val state by uiState
    // income, cases and settlements are read with ?. and orEmpty() below, so a null value simply
    // draws no rows.
    val income by viewModel.income.collectAsState()
    val cases by viewModel.cases.collectAsState()
    val settlements by viewModel.settlements.collectAsState()
    // adminCursors and adminNext drive only the page bar: the cursor list's size is passed first,
    // more than one cursor allows stepping back, and a non-blank adminNext allows stepping
    // forward.
    val adminCursors by viewModel.adminCursors.collectAsState()
    val adminNext by viewModel.adminNext.collectAsState()
    // These values live in remember, so they reset when the composable leaves composition or the
    // activity is recreated.
    // The application rows' buttons stage the application and the decision into these two states.
    val selectedApplicationState = remember { mutableStateOf<SupportApplication?>(null) }
    // A non-null selectedApplication is what shows the review dialog; setting it back to null
    // closes it.
    var selectedApplication by selectedApplicationState
    // reviewAction starts as an empty string, not null; the dialog's confirm label maps any value
    // other than approved, removed or rejected to the suspend label.
    val reviewActionState = remember { mutableStateOf<String?>("") }
    var reviewAction by reviewActionState
    // reviewReason is cleared only after a confirmed review, so a reason typed and then cancelled
    // is still there when the next application's dialog opens.
    var reviewReason by remember { mutableStateOf("") }
    var settleRoom by remember { mutableStateOf("") }
    var settleAmount by remember { mutableStateOf("") }
    var settleAccount by remember { mutableStateOf("") }
    // settlementMethod only ever holds "wallet" or "cash", because only the two chips write it;
    // the string goes to settle unchanged.
    var settlementMethod by remember { mutableStateOf("wallet") }
    var settleDialogOpen by remember { mutableStateOf(false) }
    // settleTarget holds the id of the case being resolved, and its resolve dialog is open while
    // the value is non-null.
    var settleTarget by remember { mutableStateOf<String?>(null) }
    var settleNote by remember { mutableStateOf("") }
    // roomCheck pairs a room name with its check result, and the result is trusted only while the
    // name equals the current exceptionalRoom; an answer for an earlier spelling is shown as
    // CHECKING instead.
    val roomCheck by viewModel.adminRoomCheck.collectAsState()
    // caseLookupSeq is read only as a LaunchedEffect key, so increasing it restarts the room check
    // for the same room text.
    var caseLookupSeq by remember { mutableStateOf(0) }
    var exceptionalRoom by remember { mutableStateOf("") }
    var caseNote by remember { mutableStateOf("") }
    var caseRoomDialogOpen by remember { mutableStateOf(false) }
    // Only the status chips change this value, and each chip passes its status to
    // loadAdminSection; the initial load and the refresh button pass no status.
    var adminStatusFilter by remember { mutableStateOf("all") }

    // Debounced room check while the exceptional grant room is being typed; the counter forces a retry.
    LaunchedEffect(exceptionalRoom, caseLookupSeq) {
        if (section == "grant" && exceptionalRoom.isNotBlank()) {
            // Each keystroke changes exceptionalRoom, which cancels the running effect while it is
            // still in this delay, so the check runs only after typing pauses for 400 ms; typing
            // "abc" quickly starts three effects, and only the one for "abc" survives.
            delay(400)
            viewModel.checkAdminRoom(exceptionalRoom)
        }
    }
    // The effect is keyed on section, so switching sections reloads the data, while a plain
    // recomposition does not.
    LaunchedEffect(section) {
        viewModel.loadAdminSection(section)
    }

    Scaffold(
        topBar = {
            SupportTopBar(stringResource(supportAdminSectionTitle(section)), onBack)
        },
        bottomBar = {
            if (section in setOf("applications", "income", "cases", "settlements")) {
                // The arguments are passed by position: the cursor count, whether there is more
                // than one cursor, whether a next cursor exists, the loading flag, and the view
                // model's back and forward page handlers.
                AdminPageBar(
                    adminCursors.size,
                    adminCursors.size > 1,
                    adminNext.isNotBlank(),
                    state.loading,
                    viewModel::previousAdminPage,
                    viewModel::nextAdminPage,
                )
            }
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Text(
                    stringResource(supportAdminSectionHelp(section)),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // The success line shows for as long as the view model's state keeps actionSucceeded
            // set.
            if (state.actionSucceeded) {
                item {
                    Text(stringResource(R.string.room_support_action_done))
                }
            }
            // The error row appears whenever state.error is non-null, in every section.
            state.error?.let { error ->
                item {
                    SupportError(error)
                }
            }
            if (state.loading) {
                item {
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                }
            }
            item {
                // Reloads with the section key alone, so no status filter argument is sent from
                // here.
                TextButton(onClick = { viewModel.loadAdminSection(section) }) {
                    Text(stringResource(R.string.room_support_refresh))
                }
            }

            if (section == "grant") {
                item {
                    Text(
                        stringResource(R.string.room_support_exception_title),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                item {
                    Text(stringResource(R.string.room_support_exception_help))
                }
                item {
                    // On every change the text goes through platformNameInput, then trim, then
                    // lowercasing with Locale.ROOT so the result does not depend on the device
                    // language, and then a cut to 180 characters. The value compared with
                    // roomCheck.first is therefore always this normalised form.
                    OutlinedTextField(
                        value = exceptionalRoom,
                        onValueChange = {
                            exceptionalRoom = platformNameInput(it).trim().lowercase(Locale.ROOT).take(180)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = multilingualInputTextStyle(),
                        label = { Text(stringResource(R.string.room_support_room_label)) },
                        placeholder = { Text(stringResource(R.string.room_support_room_placeholder)) },
                        singleLine = true,
                    )
                }
                // The status line appears under the same non-blank condition that starts the
                // debounced check.
                if (exceptionalRoom.isNotBlank()) {
                    item {
                        val check = if (roomCheck.first == exceptionalRoom) {
                            roomCheck.second
                        } else {
                            AdminRoomCheck.CHECKING
                        }
                        // Used as an expression, this `when` must cover every AdminRoomCheck
                        // value, so a new value needs its own branch here.
                        val message = when (check) {
                            AdminRoomCheck.READY -> R.string.room_support_check_ready
                            AdminRoomCheck.MISSING -> R.string.room_support_error_room_missing
                            AdminRoomCheck.OWNER_MISSING -> R.string.room_support_check_owner_missing
                            AdminRoomCheck.INVALID -> R.string.room_support_check_invalid
                            AdminRoomCheck.ERROR -> R.string.room_support_check_error
                            AdminRoomCheck.CHECKING -> R.string.room_support_check_loading
                        }
                        Text(
                            stringResource(message),
                            color = if (check == AdminRoomCheck.READY) {
                                MaterialTheme.colorScheme.primary
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                        )
                        // Retry is offered only for ERROR; it bumps caseLookupSeq so the debounced
                        // check runs again for the unchanged room.
                        if (check == AdminRoomCheck.ERROR) {
                            TextButton(onClick = { caseLookupSeq++ }) {
                                Text(stringResource(R.string.room_support_retry))
                            }
                        }
                    }
                }
                item {
                    // The note is cut to 1000 characters; the grant button needs at least 8
                    // characters, counted untrimmed, so 8 spaces also pass.
                    OutlinedTextField(
                        value = caseNote,
                        onValueChange = { caseNote = it.take(1000) },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = multilingualInputTextStyle(),
                        label = { Text(stringResource(R.string.room_support_reason_label)) },
                    )
                }
                item {
                    // The grant button only opens a confirmation dialog. It is enabled only when
                    // the check result belongs to the current room and is READY, the note has at
                    // least 8 characters, and nothing is loading. Example: room "abc" checked
                    // READY with the note "too short" (9 characters) enables it.
                    Button(
                        onClick = { caseRoomDialogOpen = true },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = roomCheck.first == exceptionalRoom &&
                            roomCheck.second == AdminRoomCheck.READY &&
                            caseNote.length >= 8 &&
                            !state.loading,
                    ) {
                        Text(stringResource(R.string.room_support_exception_grant))
                    }
                }
            }

            if (section == "income") {
                item {
                    Text(
                        stringResource(R.string.room_support_income_title),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                // Rows are keyed by owner, and LazyColumn keys must be unique, so each owner may
                // appear only once in the income list.
                val incomeList = income?.income.orEmpty()
                // IncomeContent returns a function that is invoked with the Card's ColumnScope as
                // `this`.
                items(incomeList, key = { it.owner }) { supportIncome ->
                    Card(Modifier.fillMaxWidth()) { IncomeContent(supportIncome)(this) }
                }
            }

            // For an admin who is not the platform owner, the settle section shows only the help
            // text, the status rows and the refresh button.
            if (section == "settle" && viewModel.isPlatformOwner()) {
                item {
                    Text(
                        stringResource(R.string.room_support_settle_title),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                item {
                    // The room goes through platformNameInput and trim, but unlike the grant field
                    // its case is kept and its length is not capped.
                    OutlinedTextField(
                        value = settleRoom,
                        onValueChange = { settleRoom = platformNameInput(it).trim() },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = multilingualInputTextStyle(),
                        label = { Text(stringResource(R.string.room_support_room_label)) },
                    )
                }
                item {
                    // Only digits are kept, so toLongOrNull returns null only for an empty field
                    // or a number beyond the Long range (20 nines, for example); both become 0 and
                    // keep the settle button disabled.
                    OutlinedTextField(
                        value = settleAmount,
                        onValueChange = { settleAmount = it.filter { ch -> ch.isDigit() } },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = multilingualInputTextStyle(),
                        label = { Text(stringResource(R.string.room_support_amount_label)) },
                    )
                }
                item {
                    // The value is trimmed on every change, so a space typed at the end is dropped
                    // at once, and the length check counts the trimmed text.
                    OutlinedTextField(
                        value = settleAccount,
                        onValueChange = { settleAccount = it.trim() },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = multilingualInputTextStyle(),
                        label = { Text(stringResource(R.string.room_support_account_label)) },
                    )
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        FilterChip(
                            selected = settlementMethod == "wallet",
                            onClick = { settlementMethod = "wallet" },
                            label = { Text(stringResource(R.string.room_support_method_wallet)) },
                        )
                        FilterChip(
                            selected = settlementMethod == "cash",
                            onClick = { settlementMethod = "cash" },
                            label = { Text(stringResource(R.string.room_support_method_cash)) },
                        )
                    }
                }
                item {
                    // Example: with a room given and an account of 8 or more characters, the
                    // amount "150" enables the button, while "0" or an empty amount disables it.
                    Button(
                        onClick = { settleDialogOpen = true },
                        enabled = settleRoom.isNotBlank() &&
                            (settleAmount.toLongOrNull() ?: 0L) > 0L &&
                            settleAccount.length >= 8 &&
                            !state.loading,
                    ) {
                        Text(stringResource(R.string.room_support_settle))
                    }
                }
            }

            if (section == "applications") {
                item {
                    Text(
                        stringResource(R.string.room_support_applications_title),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                // state.result can be null before the first response arrives, and then no
                // application rows are drawn.
                val applications = state.result?.applications.orEmpty()
                item {
                    Row(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Each chip stores its status and reloads the applications with that
                        // status; the chips are disabled while loading, so a second load cannot
                        // start from here.
                        listOf(
                            "all" to R.string.room_support_filter_all,
                            "pending" to R.string.room_support_filter_pending,
                            "approved" to R.string.room_support_filter_approved,
                            "suspended" to R.string.room_support_filter_suspended,
                            "removed" to R.string.room_support_removed,
                            "expired" to R.string.room_support_undonated_expired,
                        ).forEach { (status, labelRes) ->
                            FilterChip(
                                selected = adminStatusFilter == status,
                                onClick = {
                                    adminStatusFilter = status
                                    viewModel.loadAdminSection("applications", status)
                                },
                                label = { Text(stringResource(labelRes)) },
                                enabled = !state.loading,
                            )
                        }
                    }
                }
                // The empty message needs a finished load, a result, no error and an empty list,
                // so it never shows during loading or next to an error.
                if (!state.loading && state.result != null && state.error == null && applications.isEmpty()) {
                    item {
                        Text(stringResource(R.string.room_support_no_applications))
                    }
                }
                // Keyed by room, so the same room must not appear twice in one page of
                // applications.
                items(applications, key = { it.room }) { application ->
                    // Room, owner, status, exception badge, reviewer, reason and the decision buttons;
                    // a button stages the application and its action, which opens the review dialog.
                    Column {
                        // The MutableState and State holders are passed instead of their values,
                        // so the row content can write the selection and read the current loading
                        // state; `with` makes Content() run against this object.
                        with(ApplicationActionsContent(application, selectedApplicationState, reviewActionState, uiState)) {
                            Content()
                        }
                    }
                }
            }

            if (section == "cases") {
                item {
                    Text(
                        stringResource(R.string.room_support_cases_title),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                // Unlike applications and settlements, cases have no empty-state message, so an
                // empty result shows only the header rows.
                val caseList = cases?.cases.orEmpty()
                // Each row draws the content of CaseItemContent (left out of the build): room,
                // reporter, description, status and category; only an open case gets Resolve.
                items(caseList, key = { it.id }) { supportCase ->
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Text(supportCase.room.toUsername(), fontWeight = FontWeight.Bold)
                        Text(supportCase.reporter.toUsername())
                        Text(supportCase.description)
                        // Any status other than "resolved" shows the open label, yet Resolve
                        // appears only for exactly "open"; a status such as "pending" would show
                        // as open with no button.
                        Text(
                            stringResource(
                                if (supportCase.status == "resolved") R.string.room_support_case_resolved else R.string.room_support_case_open,
                            ),
                        )
                        // Any category other than "violation" is shown as a complaint.
                        Text(
                            stringResource(
                                if (supportCase.category == "violation") R.string.room_support_violation else R.string.room_support_complaint,
                            ),
                        )
                        if (supportCase.status == "open") {
                            // Storing the case id opens the resolve dialog drawn after the
                            // Scaffold.
                            TextButton(onClick = { settleTarget = supportCase.id }) {
                                Text(stringResource(R.string.room_support_resolve))
                            }
                        }
                    }
                }
            }

            if (section == "settlements") {
                item {
                    Text(
                        stringResource(R.string.room_support_settlements_title),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                // The empty message needs a response (non-null settlements) whose list is null or
                // empty, so nothing shows before the first load.
                if (settlements != null && settlements?.settlements.isNullOrEmpty()) {
                    item {
                        Text(stringResource(R.string.room_support_no_settlements))
                    }
                }
                val settlementList = settlements?.settlements.orEmpty()
                items(settlementList, key = { it.id }) { settlement ->
                    Card(Modifier.fillMaxWidth()) { SettlementContent(settlement)(this) }
                }
            }
        }
    }

    // The dialogs are composed after the Scaffold, so they draw over the list.
    if (caseRoomDialogOpen) {
        // Confirming sends the current room and note, then closes the dialog; both fields keep
        // their text afterwards.
        AlertDialog(
            onDismissRequest = { caseRoomDialogOpen = false },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.exceptionalGrant(exceptionalRoom, caseNote)
                        caseRoomDialogOpen = false
                    },
                ) {
                    Text(stringResource(R.string.room_support_exception_grant))
                }
            },
            dismissButton = {
                TextButton(onClick = { caseRoomDialogOpen = false }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.room_support_exception_title)) },
            text = {
                Text(stringResource(R.string.room_support_exception_confirmation, exceptionalRoom))
            },
        )
    }

    // Opens when an application row stages an application, and the dialog's title is that
    // application's room as a username.
    selectedApplication?.let { application ->
        AlertDialog(
            onDismissRequest = { selectedApplication = null },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.review(application.room, reviewAction.orEmpty(), reviewReason)
                        selectedApplication = null
                        reviewReason = ""
                    },
                    enabled = reviewReason.trim().length >= (if (reviewAction == "approved") 1 else 8) &&
                        !state.loading,
                ) {
                    // Every value other than approved, removed and rejected, including "suspended"
                    // and the initial empty string, gets the suspend label.
                    val actionLabel = when (reviewAction) {
                        "approved" -> R.string.room_support_approve
                        "removed" -> R.string.room_support_remove
                        "rejected" -> R.string.room_support_reject
                        else -> R.string.room_support_suspend
                    }
                    Text(stringResource(actionLabel))
                }
            },
            dismissButton = {
                TextButton(onClick = { selectedApplication = null }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(application.room.toUsername()) },
            text = {
                OutlinedTextField(
                    value = reviewReason,
                    onValueChange = {
                        if (it.length <= 1000) {
                            // A change longer than 1000 characters is dropped as a whole rather
                            // than cut, so an oversized paste leaves the old text unchanged.
                            reviewReason = it
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = multilingualInputTextStyle(),
                    label = { Text(stringResource(R.string.room_support_reason_label)) },
                    supportingText = if (reviewAction == "approved") {
                        // A null supportingText hides the minimum-length hint for approvals, since
                        // they need only one character.
                        null
                    } else {
                        { Text(stringResource(R.string.room_support_reason_min_length)) }
                    },
                )
            },
        )
    }

    // Confirming converts the amount again, the same way the button check does, and the form
    // fields keep their values after the dialog closes.
    if (settleDialogOpen) {
        AlertDialog(
            onDismissRequest = { settleDialogOpen = false },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.settle(
                            settleRoom,
                            settleAmount.toLongOrNull() ?: 0L,
                            settlementMethod,
                            settleAccount,
                        )
                        settleDialogOpen = false
                    },
                ) {
                    // The confirmation text shows the amount, room and account that will be sent,
                    // in the order of the string's format arguments.
                    Text(stringResource(R.string.room_support_settle))
                }
            },
            dismissButton = {
                TextButton(onClick = { settleDialogOpen = false }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.room_support_settle_title)) },
            text = {
                Text(
                    stringResource(
                        R.string.room_support_settlement_confirmation,
                        settleAmount.toLongOrNull() ?: 0L,
                        settleRoom,
                        settleAccount,
                    ),
                )
            },
        )
    }

    // The note needs at least 8 untrimmed characters and is cut to 2000; it is cleared after a
    // confirmed resolution but kept when the dialog is cancelled.
    settleTarget?.let { caseId ->
        AlertDialog(
            onDismissRequest = { settleTarget = null },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.resolveCase(caseId, settleNote)
                        settleTarget = null
                        settleNote = ""
                    },
                    enabled = settleNote.length >= 8 && !state.loading,
                ) {
                    // Confirming calls resolveCase with the staged case id and then clears
                    // settleTarget, which closes this dialog.
                    Text(stringResource(R.string.room_support_resolve))
                }
            },
            dismissButton = {
                TextButton(onClick = { settleTarget = null }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.room_support_resolve_case_title)) },
            text = {
                OutlinedTextField(
                    value = settleNote,
                    onValueChange = { settleNote = it.take(2000) },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = multilingualInputTextStyle(),
                    label = { Text(stringResource(R.string.room_support_resolution_label)) },
                )
            },
        )
    }
}

/** Title of a room-support admin section (the {section} of the route). */
internal fun supportAdminSectionTitle(section: String): Int = when (section) {
    "grant" -> R.string.room_support_exception_title
    "income" -> R.string.room_support_income_title
    "settle" -> R.string.room_support_settle_title
    "applications" -> R.string.room_support_applications_title
    "cases" -> R.string.room_support_cases_title
    "settlements" -> R.string.room_support_settlements_title
    else -> R.string.room_support_admin_title
}

/** The explanation shown at the top of a room-support admin section. */
internal fun supportAdminSectionHelp(section: String): Int = when (section) {
    "grant" -> R.string.room_support_exception_help
    "income" -> R.string.room_support_income_help
    "settle" -> R.string.room_support_settle_help
    "applications" -> R.string.room_support_applications_help
    "cases" -> R.string.room_support_cases_help
    "settlements" -> R.string.room_support_settlements_help
    else -> R.string.room_support_admin_overview
}
