/*
 * Loads an account's encryption policy snapshot and its audit log in pages of at most 50 rows, and
 * saves policy edits, publishing results through one StateFlow. Every public operation runs
 * through action, which runs one coroutine at a time in the given scope and turns failures into
 * state flags. Audit paging keeps a cursor for the shown page and a bounded stack of earlier
 * cursors, both reset whenever load or save reloads the first page.
 */
package biz.selvitia.app.features.security.control

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

class EncryptionOwnerController(
    private val service: EncryptionControlService,
    private val scope: CoroutineScope,
) {
    private val _state = MutableStateFlow(EncryptionOwnerState())
    val state: StateFlow<EncryptionOwnerState> = _state.asStateFlow()
    private var cursor = 0L
    private val previous = ArrayDeque<Long>()
    val canPrevious: Boolean get() = previous.isNotEmpty()

    /**
     * Calls made while busy are dropped, not queued; busy is set before launching, so a rapid
     * second call is refused too.
     */
    private fun action(block: suspend () -> Unit) {
        if (_state.value.busy) return
        _state.value = _state.value.copy(busy = true, conflict = false, failed = false, saved = false)
        scope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val value = e as? XMPPException.XMPPErrorException
                _state.value = _state.value.copy(
                    conflict = value?.stanzaError?.condition == StanzaError.Condition.conflict,
                    failed = true,
                )
            } finally {
                _state.value = _state.value.copy(busy = false)
            }
        }
    }

    private suspend fun loadAudit(before: Long) {
        val account = _state.value.account
        val page = service.audit(account, before)
        val rows = page["rows"] as List<Map<String, Any?>>
        require(rows.size <= 50)
        val entries = rows.map { row ->
            EncryptionAuditEntry(
                id = (row["id"] as Number).toLong(),
                account = row["account"] as String,
                action = row["operation"] as String,
                time = (row["time"] as Number).toLong(),
                revision = ((row["after"] as Map<String, Any?>)["revision"] as Number).toLong(),
            )
        }
        _state.value = _state.value.copy(audit = entries, next = (page["next"] as Number).toLong())
    }

    fun load(account: String) = action {
        val snapshot = service.policy(account)
        previous.clear(); cursor = 0L
        // The whole state is replaced here, so busy must stay true until the finally block in
        // action clears it.
        _state.value = EncryptionOwnerState(busy = true, account = account, snapshot = snapshot)
        loadAudit(0L)
    }

    fun next() = action {
        val before = _state.value.next
        // A next cursor of 0 is treated as having no further page.
        if (before == 0L) return@action
        val current = cursor
        loadAudit(before)
        // History is pushed only after loadAudit succeeds; at 100 entries the oldest cursor is
        // dropped. With cursor 0 and next 120, previous becomes [0] and cursor becomes 120.
        if (previous.size == 100) previous.removeFirst()
        previous.addLast(current)
        cursor = before
    }

    fun previous() = action {
        val before = previous.lastOrNull() ?: return@action
        loadAudit(before)
        previous.removeLast(); cursor = before
    }

    fun save(policy: EncryptionPolicy) = action {
        val current = _state.value
        // Throws IllegalArgumentException if nothing has been loaded yet, which action reports as
        // failed; this revision is what savePolicy receives as the expected one.
        val expected = requireNotNull(current.snapshot).global.revision
        val returned = service.savePolicy(current.account, policy, expected)
        _state.value = current.copy(busy = true, snapshot = returned, saved = true)
        previous.clear(); cursor = 0L
        loadAudit(0L)
    }
}
