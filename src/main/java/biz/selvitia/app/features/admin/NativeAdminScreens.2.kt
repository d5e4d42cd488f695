package biz.selvitia.app.features.admin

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import unnamed.ActionButton

/**
 * Shows the outcome of the last admin action: an error code resolved to its string in the error
 * colour, or a success line in the primary colour.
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
                    // An announcement reports as queued rather than done, so the admin is not told
                    // it has already been delivered.
                    val text = if (message.tool == NativeAdminTool.ANNOUNCE) {
                        R.string.native_admin_queued
                    } else {
                        R.string.native_admin_success
                    }
                    Text(text = stringResource(text), color = MaterialTheme.colorScheme.primary)
                }
            }
}

@Composable
internal fun NativeAdminActionButton(text: String, onClick: () -> Unit) {
            TextButton(onClick = onClick) {
                Text(text = text)
            }
}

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
            // Capped at 420dp and scrollable so a long note or subject preview stays inside the
            // dialog instead of pushing the buttons off screen.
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
                val targetLabel = if (tool == NativeAdminTool.ANNOUNCE) {
                    stringResource(
                        if (readAudienceText(audience) == "all") {
                            R.string.native_admin_audience_all
                        } else {
                            R.string.native_admin_audience_online
                        },
                    )
                } else {
                    // Only the part before the first '@' is shown, e.g. "alice@host" reads as
                    // "alice"; a target without '@' is shown whole.
                    readTargetText(target).substringBefore('@')
                }
                Text(text = targetLabel)
                if (tool == NativeAdminTool.ANNOUNCE) {
                    Text(text = readNoteText(note))
                    subjectPreview(readSubjectText(subject))
                    // The hint is informational only: the OK button is not gated on
                    // isSubjectValid, so an invalid subject can still be confirmed.
                    if (!isSubjectValid(readSubjectText(subject))) {
                        invalidSubjectHint()
                    }
                }
            }
}

/**
 * One card per tool. Its fields depend on the tool, its run button opens a confirmation dialog,
 * and onRun fires only from that dialog.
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
            // Keyed on tool so the dialog flag starts closed again if this card is reused for a
            // different tool.
            var open by remember(tool) { mutableStateOf(false) }
            SettingsCard {
                Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(spacingMarginSmall)) {
                    Text(text = stringResource(tool.title))
                    // Announcements go to an audience rather than a target, so the target field is
                    // hidden for them.
                    if (tool != NativeAdminTool.ANNOUNCE) {
                        StateTextField(target, label = R.string.native_admin_target)
                    }
                    if (tool == NativeAdminTool.SET_ROLE) {
                        StateTextField(payload, label = R.string.native_admin_power_level)
                    }
                    // SEND_ALERT and ANNOUNCE share the body state and differ only in its label.
                    if (tool == NativeAdminTool.SEND_ALERT) {
                        StateTextField(body, label = R.string.native_admin_alert_body)
                    }
                    if (tool == NativeAdminTool.ANNOUNCE) {
                        StateTextField(body, label = R.string.native_admin_announce_body)
                        Row(modifier = Modifier.fillMaxWidth()) {
                            // The loading flag marks the currently selected audience; both buttons
                            // stay enabled so the choice can always be switched.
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
                        ActionButton(
                            text = stringResource(tool.actionTitle),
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
                        )
                    }
                }
            }
            if (open) {
                // The values handed to onRun are read when OK is pressed. Only body is cleared
                // afterwards, so target, payload, audience, note and subject keep their text for
                // the next run.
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
