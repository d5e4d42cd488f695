/*
 * Builds the Compose parts of the native admin tools: a status line for a finished action, a tool
 * card whose fields depend on the tool, and a list body built from a NativeAdminState. The caller
 * owns every form value as a MutableState. The card reads those values through the read*Text
 * helpers, and its run button only opens a confirmation dialog. Only the dialog's OK hands all six
 * values to onRun, and after that the body is emptied. List tools get a query row, one row per
 * user and a load-more footer tied to the loaded prefix. Every other tool gets its input fields
 * and a submit row.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.util.platformNameInput
import androidx.compose.foundation.lazy.LazyItemScope
import unnamed.h40
import unnamed.sg6
import unnamed.v76
import unnamed.x30
import unnamed.xm0
import unnamed.z84
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.features.messageactions.AnnouncementButtonEditor
import biz.selvitia.app.features.messageactions.AnnouncementButtons
import biz.selvitia.app.features.messageactions.defaultAnnouncementButtons
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.platform.ClipboardManager
import unnamed.sj0
import unnamed.wp4
import unnamed.wu2
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.HorizontalDivider
import biz.selvitia.app.core.util.xmpp.AdminSession
import biz.selvitia.app.core.util.xmpp.AdminSharedIpSession
import biz.selvitia.app.core.util.xmpp.AdminUserDetails
import kotlin.text.isBlank
import kotlin.text.substringAfter
import androidx.compose.material.icons.filled.MoreVert


/**
 * The error case goes through nativeAdminError and is shown in the theme's error colour. The
 * success case is shown in the primary colour.
 */
@Composable
internal fun NativeAdminStatusUi(message: NativeAdminMessage) {
            when (message) {
                is NativeAdminMessage.Error -> {
                    Text(
                        text = stringResource(nativeAdminError(message.code)),
                        color = MaterialTheme.colorScheme.error,
                    )
                }

                is NativeAdminMessage.Success -> {
                    // Only ANNOUNCE gets the queued text. Every other tool, SET_ROLE and DELETE
                    // included, shares the general success string.
                    val text = if (message.tool == NativeAdminTool.ANNOUNCE) {
                        R.string.native_admin_queued
                    } else {
                        R.string.native_admin_success
                    }
                    Text(text = stringResource(text), color = MaterialTheme.colorScheme.primary)
                }
            }
}

/**
 * Fills the confirmation dialog with a summary of what is about to run. It reads only target,
 * audience, note and subject, so the body that the card collects is never repeated here.
 */
@Composable
private fun NativeAdminConfirmContent(
    tool: NativeAdminTool,
    target: MutableState<String>,
    audience: MutableState<String>,
    note: MutableState<String>,
    subject: MutableState<String>,
    subjectPreview: @Composable (String) -> Unit,
    isSubjectValid: (String) -> Boolean,
    invalidSubjectHint: @Composable () -> Unit,
) {
            // The width is capped at 420dp and the column scrolls vertically, so a long note or
            // subject preview still fits inside the dialog.
            Column(
                modifier = Modifier.widthIn(max = 420.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(
                        if (tool == NativeAdminTool.ANNOUNCE) {
                            R.string.native_admin_announce_confirm
                        } else {
                            R.string.native_admin_action_confirm
                        },
                    ),
                )
                // For announcements the label names the audience. Only an exact "all" picks the
                // all-users text, and any other value, even an empty one, falls back to the online
                // text.
                val targetLabel = if (tool == NativeAdminTool.ANNOUNCE) {
                    stringResource(
                        if (readAudienceText(audience) == "all") {
                            R.string.native_admin_audience_all
                        } else {
                            R.string.native_admin_audience_online
                        },
                    )
                } else {
                    // Other tools show the target's part before '@', so for user@server only user
                    // is shown. A target without '@' is shown whole.
                    readTargetText(target).substringBefore('@')
                }
                Text(text = targetLabel)
                if (tool == NativeAdminTool.ANNOUNCE) {
                    Text(text = readNoteText(note))
                    // The subject is read again for each call, so the preview and the check see
                    // the same current text. The hint only informs, and nothing here disables the
                    // dialog's OK button.
                    subjectPreview(readSubjectText(subject))
                    if (!isSubjectValid(readSubjectText(subject))) {
                        invalidSubjectHint()
                    }
                }
            }
}

/**
 * Shows one tool's form inside a SettingsCard. The field holders come from the caller, so their
 * values outlive the dialog and stay visible to other composables. Every tool except ANNOUNCE
 * shows target. SET_ROLE adds a power level, SEND_ALERT adds a body, and ANNOUNCE adds a body, two
 * audience buttons, a note and a subject.
 */
@Composable
private fun NativeAdminToolCard(
    tool: NativeAdminTool,
    target: MutableState<String>,
    body: MutableState<String>,
    payload: MutableState<String>,
    audience: MutableState<String>,
    note: MutableState<String>,
    subject: MutableState<String>,
    enabled: Boolean,
    onRun: (String, String, String, String, String, String) -> Unit,
    subjectPreview: @Composable (String) -> Unit,
    isSubjectValid: (String) -> Boolean,
    invalidSubjectHint: @Composable () -> Unit,
) {
            // Dialog visibility is remembered per tool, so when the card switches to another tool
            // it starts with the dialog closed.
            var open by remember(tool) { mutableStateOf(false) }
            SettingsCard {
                Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(spacingMarginSmall)) {
                    Text(text = stringResource(tool.title))
                    if (tool != NativeAdminTool.ANNOUNCE) {
                        StateTextField(target, label = R.string.native_admin_target)
                    }
                    if (tool == NativeAdminTool.SET_ROLE) {
                        StateTextField(payload, label = R.string.native_admin_power_level)
                    }
                    if (tool == NativeAdminTool.SEND_ALERT) {
                        StateTextField(body, label = R.string.native_admin_alert_body)
                    }
                    // The body holder is shared between SEND_ALERT and ANNOUNCE, and only the
                    // label differs.
                    if (tool == NativeAdminTool.ANNOUNCE) {
                        StateTextField(body, label = R.string.native_admin_announce_body)
                        Row(modifier = Modifier.fillMaxWidth()) {
                            // The two audience buttons work as a selector. Each writes its
                            // constant into audience and passes true as loading while that
                            // constant is the current value. Both stay enabled no matter what the
                            // card's enabled flag says.
                            PrimaryActionButton(
                                text = stringResource(R.string.native_admin_audience_all),
                                enabled = true,
                                loading = readAudienceText(audience) == ELEMENT_WHISPER_AUDIENCE_ALL,
                                onClick = { invokeStateTextAction(audience, ELEMENT_WHISPER_AUDIENCE_ALL) },
                                modifier = Modifier.weight(1f),
                            )
                            PrimaryActionButton(
                                text = stringResource(R.string.native_admin_audience_online),
                                enabled = true,
                                loading = readAudienceText(audience) == ELEMENT_WHISPER_AUDIENCE_ONLINE,
                                onClick = { invokeStateTextAction(audience, ELEMENT_WHISPER_AUDIENCE_ONLINE) },
                                modifier = Modifier.weight(1f),
                            )
                        }
                        StateTextField(note, label = R.string.native_admin_queue_note)
                        StateTextField(subject, label = R.string.native_admin_recipe_subject)
                    }
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // The button is enabled only when the card is enabled and
                        // isNativeAdminInputMissing reports nothing missing for this tool. It
                        // opens the dialog instead of running, so every run goes through
                        // confirmation.
                        Button(
                            enabled = enabled && !isNativeAdminInputMissing(
                                tool,
                                readTargetText(target),
                                readBodyText(body),
                                readPayloadText(payload),
                                readAudienceText(audience),
                                readNoteText(note),
                                readSubjectText(subject),
                            ),
                            onClick = { open = true },
                        ) {
                            Text(text = stringResource(tool.actionTitle))
                        }
                    }
                }
            }
            if (open) {
                // Dismissing, whether by Cancel or outside the dialog, only closes it. All field
                // values stay in their holders for another try.
                AlertDialog(
                    onDismissRequest = { open = false },
                    title = { Text(text = stringResource(tool.title)) },
                    text = {
                        NativeAdminConfirmContent(
                            tool = tool,
                            target = target,
                            audience = audience,
                            note = note,
                            subject = subject,
                            subjectPreview = subjectPreview,
                            isSubjectValid = isSubjectValid,
                            invalidSubjectHint = invalidSubjectHint,
                        )
                    },
                    confirmButton = {
                        TextButton(
                            onClick = {
                                open = false
                                onRun(
                                    readTargetText(target),
                                    readBodyText(body),
                                    readPayloadText(payload),
                                    readAudienceText(audience),
                                    readNoteText(note),
                                    readSubjectText(subject),
                                )
                                // The body is cleared once the action has been handed over.
                                invokeStateTextAction(body, "")
                            },
                        ) {
                            Text(text = stringResource(android.R.string.ok))
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = { open = false }) {
                            Text(text = stringResource(android.R.string.cancel))
                        }
                    },
                )
            }
}

/**
 * Builds a lambda that fills a LazyListScope through adminBodyContent. It passes that lambda to
 * wu2.a together with a full-size modifier padded by the scaffold padding, 16dp content padding
 * and 12dp spacing.
 */
@Composable
private fun adminCardContent(tool: NativeAdminTool, state: NativeAdminState, onDismiss: () -> Unit, onSubmit: (String, Boolean) -> Unit, onTextChange: (String) -> Unit, manager: ClipboardManager, onAction: (String, Boolean) -> Unit, onExtra: (Any?, Any?, Any?, Any?) -> Unit, canSubmit: (String) -> Boolean, onConfirm: (Any?, Any?) -> Unit, inputState: MutableState<String>, submitEnabled: Boolean, pageState: MutableState<String>, userListState: MutableState<Boolean>, audienceState: MutableState<String>, announceOptionState: MutableState<Boolean>, messageState: MutableState<String>, passwordState: MutableState<String?>, deleteConfirmState: MutableState<String?>, submitInputState: MutableState<String>, padding: PaddingValues) {
  // The lambda is remembered against the tool ordinal, the state, the callbacks, inputState and
  // submitEnabled, and a change in any of them builds a new one. The other holders are passed as
  // objects, so edits to their values reach the rows without a rebuild.
  val listContent = remember(tool.ordinal, state, onDismiss, onSubmit, onTextChange, manager, onAction, onExtra, canSubmit, onConfirm, inputState, submitEnabled) {
    { scope: LazyListScope ->
      adminBodyContent(state, tool, canSubmit, onDismiss, pageState, onSubmit, userListState, onTextChange, manager, onAction, audienceState, announceOptionState, onExtra, messageState, onConfirm, inputState, passwordState, deleteConfirmState, submitEnabled, submitInputState, scope)
    }
  }

  val modifier = wp4.i(Modifier.fillMaxSize().padding(padding))
  wu2.a(
    modifier,
    null,
    PaddingValues(16.dp),
    Arrangement.spacedBy(12.dp),
    null,
    null,
    false,
    listContent,
  )
}

/**
 * Adds items in a fixed order: header, busy row, error, retry, saved note, then either the listing
 * rows or the form rows. A plain function over LazyListScope is enough here, because each row
 * composes inside its own item.
 */
private fun adminBodyContent(state: NativeAdminState, tool: NativeAdminTool, canSubmit: (String) -> Boolean, onRetry: () -> Unit, pageState: MutableState<String>, onSubmit: (String, Boolean) -> Unit, userListState: MutableState<Boolean>, onSelect: (String) -> Unit, manager: ClipboardManager, onAction: (String, Boolean) -> Unit, audienceState: MutableState<String>, announceOptionState: MutableState<Boolean>, onExtra: (Any?, Any?, Any?, Any?) -> Unit, messageState: MutableState<String>, onConfirm: (Any?, Any?) -> Unit, inputState: MutableState<String>, passwordState: MutableState<String?>, deleteConfirmState: MutableState<String?>, submitEnabled: Boolean, submitInputState: MutableState<String>, xy: LazyListScope) {
  xy.item { adminToolHeader(tool) }
  if (state.busy) {
    xy.item { adminBusyRow() }
  }

  val error = state.error
  if (error != null) {
    xy.item { adminErrorRow(error) }
  }

  // A retry is offered only for the unknown_result error, and it comes right after the error row.
  // onRetry is the onDismiss passed in by adminCardContent.
  if (state.error == "unknown_result") {
    xy.item { adminRetryRow(onRetry) }
  }

  if (state.saved) {
    xy.item { adminSavedRow(tool) }
  }

  // List tools have no submit row. Searching and paging both go through onSubmit with the query
  // and a flag: false for a fresh listing, true for the next page.
  if (tool.isList()) {
    xy.item { adminInputRow(state, pageState, onSubmit) }
    val users = state.users
    // Each user is its own key, so every entry must appear only once. LazyList does not accept two
    // items with equal keys.
    xy.items(users, key = { it }) { user ->
      adminUserRow(user, userListState, onSelect, manager, onAction)
    }
    // The empty row needs both loaded and an empty list. Before the first load nothing is shown,
    // rather than a no-users message.
    if (state.loaded && state.users.isEmpty()) {
      xy.item { adminEmptyRow() }
    }

    // The footer exists only while state.next is non-empty, so an empty marker ends paging.
    if (state.next.length > 0) {
      xy.item { statusFooterContent(onSubmit, state, pageState) }
    }
  } else {
    if (tool == NativeAdminTool.ANNOUNCE) {
      xy.item { roleFilterRow(state, audienceState) }
      xy.item { announceOptionRow(state, announceOptionState) }
      xy.item { announceMessageRow(onExtra, state, messageState) }
      // The invalid row is added when canSubmit rejects the message text, which is read from
      // messageState while the items are built. It receives onConfirm.
      if (!canSubmit(messageState.value)) {
        xy.item { announceInvalidRow(onConfirm) }
      }
    } else {
      // Non-list tools other than ANNOUNCE always show the input field. PASSWORD adds a password
      // field and DELETE adds a confirmation field, and no tool shows both.
      xy.item { adminInputField(inputState, state) }
      if (tool == NativeAdminTool.PASSWORD) {
        xy.item { adminPasswordField(state, passwordState) }
      }

      if (tool == NativeAdminTool.DELETE) {
        xy.item { adminDeleteConfirmField(state, deleteConfirmState) }
      }
    }

    // Every non-list tool ends with the submit row, and it gets each holder so it can read the
    // values it needs.
    xy.item { adminSubmitRow(tool, submitEnabled, state, messageState, inputState, passwordState, deleteConfirmState, submitInputState) }
  }
}

/**
 * Builds the query field and its two actions. Each of the three calls gets !state.busy.
 */
@Composable
private fun adminInputRow(state: NativeAdminState, queryState: MutableState<String>, onChange: (String, Boolean) -> Unit) {
  // Every keystroke goes only into queryState. Nothing is sent until one of the actions below is
  // used.
  z84.b(
    queryState.value,
    { s: String -> queryState.value = s },
    Modifier.fillMaxWidth(),
    !state.busy,
    multilingualInputTextStyle(),
    { adminQueryLabel() },
    null, null, null, null, false, null, null, null, true, 0, 0, null, null,
  )
  Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
    // Search sends the query as typed with false, which asks for a fresh listing.
    h40.a({ onChange(queryState.value, false) }, null, !state.busy, null, null, null, null, null) {
      adminSearchLabel()
    }
    // Clear empties the field before reporting, so the reload for an empty query and the visible
    // field agree.
    h40.c({
      queryState.value = ""
      onChange("", false)
    }, null, !state.busy, null, null, null, null) {
      adminClearLabel()
    }
  }
}

/**
 * The comparison trims only the query, so the prefix must already be trimmed to match. For
 * example, with a loaded prefix "bob", the query " bob " keeps the footer enabled, while editing
 * it to "bo" disables it until a new search.
 */
@Composable
private fun statusFooterContent(onChange: (String, Boolean) -> Unit, state: NativeAdminState, queryState: MutableState<String>) {
  // The next page continues the listing for the loaded prefix, so it is offered only while the query still matches it.
  val enabled = !state.busy && queryState.value.trim() == state.prefix
  // Passes the query with true, which asks for the page after the loaded one.
  h40.c({ onChange(queryState.value, true) }, null, enabled, null, null, null, null) {
    adminLoadMoreLabel()
  }
}

/**
 * Offers two audience choices, which write "online" or "all" into audienceState. Both receive
 * !state.busy.
 */
@Composable
private fun roleFilterRow(state: NativeAdminState, audienceState: MutableState<String>) {
  Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
    // The first argument is true only on an exact match with the state's value. Any other value,
    // such as an empty one, leaves both choices unmarked.
    sj0.c(audienceState.value == "online", { audienceState.value = "online" }, { onlineFilterLabel() }, null, !state.busy, null, null, null, null, null)
    sj0.c(audienceState.value == "all", { audienceState.value = "all" }, { allFilterLabel() }, null, !state.busy, null, null, null, null, null)
  }
}

