/*
 * Runs the XMPP ad-hoc command flow against the one JID taken from saved state: it lists the
 * commands that JID offers, runs one, sends form answers and cancels. Each action runs in
 * viewModelScope and moves the single Compose-observed state through Discovering or Executing
 * before it settles on Idle, NeedInput, Completed or Error. After execute or complete,
 * processCommandState maps the remote command's status to a state. Each handler rethrows coroutine
 * cancellation so that scope teardown is not reported as an error.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.util.writeXmppFormAnswers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.jivesoftware.smackx.commands.AdHocCommand
import org.jivesoftware.smackx.commands.RemoteCommand
import org.jivesoftware.smackx.disco.packet.DiscoverItems

class AdminCommandsViewModel(
    private val xmppManager: XmppManager,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    val jid: String = savedStateHandle.get<String>("jid") ?: ""

    var state: AdHocState by mutableStateOf(AdHocState.Idle)
        private set

    private val _commands = MutableStateFlow<List<DiscoverItems.Item>>(emptyList())
    val commands: StateFlow<List<DiscoverItems.Item>> = _commands.asStateFlow()

    init {
        refreshCommands()
    }

    private fun processCommandState(command: RemoteCommand) {
        // Status completed joins the note values with newlines, and a blank result becomes a null
        // message. Status executing with a form gives NeedInput, which carries the command back to
        // submitForm or cancelCommand. Without a form it gives Completed with the in-progress
        // string. Any other status gives Idle.
        state = when (command.status) {
            AdHocCommand.Status.completed -> {
                val message = command.notes
                    .joinToString("\n") { it.value }
                    .ifBlank { null }
                AdHocState.Completed(message)
            }

            AdHocCommand.Status.executing -> {
                command.form?.let { form -> AdHocState.NeedInput(command, form) }
                    ?: AdHocState.Completed(null, R.string.command_in_progress_no_input)
            }

            else -> AdHocState.Idle
        }
    }

    fun cancelCommand(command: RemoteCommand) {
        viewModelScope.launch {
            try {
                runAdminCommand { command.cancel() }
            } catch (ce: CancellationException) {
                throw ce
            } catch (_: Exception) {
                // Failures are ignored; the state is reset to idle below
            }
            // Reached after a successful cancel and after a failed one, so the screen returns to
            // Idle whether or not the cancel request succeeded.
            state = AdHocState.Idle
        }
    }

    fun refreshCommands() {
        // Set before launching so the UI shows Discovering at once. The init block calls this
        // method as soon as the view model is built.
        state = AdHocState.Discovering
        viewModelScope.launch {
            try {
                _commands.value = xmppManager.discoverAdHocCommands(jid)
                state = AdHocState.Idle
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                state = AdHocState.Error(
                    R.string.command_discovery_failed,
                    e.message
                )
            } finally {
                // Success sets Idle and a failure sets Error, so Discovering can only remain here
                // when cancellation was thrown. The guard leaves an Error untouched.
                if (state is AdHocState.Discovering) {
                    state = AdHocState.Idle
                }
            }
        }
    }

    fun startCommand(node: String) {
        viewModelScope.launch {
            state = AdHocState.Executing
            try {
                // A null command is reported as an initialize failure rather than thrown.
                xmppManager.getRemoteCommand(jid, node)?.let { command ->
                    runAdminCommand { command.execute() }
                    processCommandState(command)
                } ?: run {
                    state = AdHocState.Error(R.string.command_initialize_failed)
                }
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                state = AdHocState.Error(
                    R.string.execution_failed_error,
                    e.message
                )
            } finally {
                // As in refreshCommands, this only catches the cancellation path. It keeps
                // NeedInput, Completed and Error as they are.
                if (state is AdHocState.Executing) {
                    state = AdHocState.Idle
                }
            }
        }
    }

    fun submitForm(
        command: RemoteCommand,
        answers: Map<String, List<String>>,
    ) {
        viewModelScope.launch {
            state = AdHocState.Executing
            try {
                // Builds a fillable form from the form the command returned in its previous step,
                // and writeXmppFormAnswers fills it from the answers map.
                val sform = org.jivesoftware.smackx.xdata.form.FillableForm(command.form)
                writeXmppFormAnswers(command.form, sform, answers, "AdminCommandsViewModel")

                runAdminCommand {
                    command.complete(sform)
                }

                // Re-evaluate state after completion
                processCommandState(command)
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                state = AdHocState.Error(
                    R.string.command_submission_failed,
                    e.message
                )
            }
        }
    }
}
