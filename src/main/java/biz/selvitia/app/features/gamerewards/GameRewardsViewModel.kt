/*
 * Turns screen actions into game-rewards requests and folds the replies into one observable state.
 * Each Request records the account, generation and connection at the time of the call, and that
 * snapshot is checked again at every step so late results are dropped. Reads go through one
 * ConflatedRequest per action. At most one write runs at a time, marked by pendingWrite. All
 * execution is serialized by a mutex. When the account changes, generation is bumped and all
 * per-account state is reset. The catalog keeps a stack of cursors for paging backwards, and a
 * configure write with an uncertain outcome is settled later by checking the catalog's revision.
 */
package biz.selvitia.app.features.gamerewards

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.core.util.concurrency.ConflatedRequest
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.catalog.ServiceCatalogService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.AbstractXMPPConnection

/**
 * Returns true only for a definition whose revision is strictly above the expected one and whose
 * listed fields all equal the expected values. For example, with expected revision 4, a record at
 * revision 5 can match but one at 4 cannot. A missing or non-numeric expected revision becomes
 * Long.MAX_VALUE, so nothing matches.
 */
internal fun rewardConfigurationMatches(
    expected: Map<String, String>,
    record: RoomServiceRecord,
): Boolean {
    if (record.kind != "definition" || record.number("revision") <= (expected["revision"]?.toLongOrNull() ?: Long.MAX_VALUE)) return false
    return listOf(
        "id", "track", "level", "kind", "product", "days", "valid-days", "title-ar", "title-en",
        "active", "retroactive",
    ).all { record.get(it) == expected[it] }
}

class GameRewardsViewModel(
    private val manager: XmppManager,
    private val service: GameRewardsService,
) : ViewModel() {
    /**
     * Snapshot taken when the call is made; isCurrent compares it with live state to reject stale
     * work.
     */
    data class Request(
        val account: String,
        val generation: Long,
        val action: String,
        val args: Map<String, String>,
        val write: Boolean,
        val connection: AbstractXMPPConnection?,
    )

    private val mutable = MutableStateFlow(GameRewardsUiState())
    val state: StateFlow<GameRewardsUiState> = mutable.asStateFlow()
    private val mutex = Mutex()
    private var account: String? = manager.authenticatedUserJid.value
    /**
     * Bumped on every account change, which invalidates any Request made before the change.
     */
    private var generation = 0L
    /**
     * Generation of the write now in flight, or null when none is running.
     */
    private var pendingWrite: Long? = null
    private val reads = mutableMapOf<String, ConflatedRequest<Request>>()
    /**
     * "After" cursors of the catalog pages visited, with "" for the first page; the list size is
     * the current page number.
     */
    private var catalogCursors = listOf("")
    /**
     * Arguments of a configure write whose outcome is unknown; while this is set, further
     * configure calls are refused.
     */
    private var uncertainConfiguration: Map<String, String>? = null

    init {
        viewModelScope.launch {
            manager.authenticatedUserJid.collect { updated ->
                if (account != updated) {
                    account = updated
                    generation++
                    pendingWrite = null
                    uncertainConfiguration = null
                    catalogCursors = listOf("")
                    mutable.value = GameRewardsUiState()
                }
            }
        }
    }

    fun owned(before: String = "") = perform("owned", mapOf("before" to before))
    fun catalog(after: String = "") = perform("catalog", mapOf("after" to after))
    fun previousCatalog() {
        // With cursors ["", "a", "b"], this requests page "a"; process then trims the stack to
        // ["", "a"].
        if (catalogCursors.size > 1) catalog(catalogCursors[catalogCursors.lastIndex - 1])
    }
    fun claim(id: String, room: String) =
        perform("claim", mapOf("id" to id, "room" to room.trim()), write = true)
    fun sync(track: String, after: String = "") =
        perform("sync", mapOf("track" to track, "after" to after), write = true)
    fun report(view: String, filters: Map<String, String>, before: String) =
        perform("report", filters + mapOf("view" to view, "before" to before))
    fun catalogSession(): ServiceCatalogService? = ServiceCatalogService.capture(manager)
    fun configure(args: Map<String, String>, session: ServiceCatalogService) {
        if (session.isCurrent() && uncertainConfiguration == null) {
            perform("configure", args, write = true, expectedAccount = session.account, expectedConnection = session.connection)
        }
    }
    fun verifyConfiguration() {
        val args = uncertainConfiguration ?: return
        // The stored configure arguments must contain "id", because getValue throws otherwise.
        perform("configuration-status", mapOf("id" to args.getValue("id")))
    }
    fun nextCatalog() {
        // Does nothing when the last catalog reply has no "next" value or a blank one.
        mutable.value.catalog["next"]?.takeIf { it.isNotBlank() }?.let(::catalog)
    }

    private fun perform(
        action: String,
        args: Map<String, String>,
        write: Boolean = false,
        expectedAccount: String? = manager.authenticatedUserJid.value,
        expectedConnection: AbstractXMPPConnection? = manager.connection,
    ) {
        val request = Request(
            account = expectedAccount ?: return,
            generation = generation,
            action = action,
            args = args.toMap(),
            write = write,
            connection = expectedConnection,
        )
        // Drops the call if the manager has already moved to another account or connection.
        if (manager.authenticatedUserJid.value != request.account || manager.connection !== request.connection) return
        if (write) {
            // A write issued while another is pending is ignored rather than queued.
            if (pendingWrite == null) {
                pendingWrite = request.generation
                viewModelScope.launch { execute(request) }
            }
        } else {
            // The ConflatedRequest for an action is created on its first read and reused for later
            // reads of the same action.
            reads.getOrPut(action) {
                ConflatedRequest(viewModelScope) { execute(it) }
            }.submit(request)
        }
    }

    private fun isCurrent(request: Request): Boolean =
        request.generation == generation &&
            manager.authenticatedUserJid.value == request.account &&
            manager.connection === request.connection

    private suspend fun execute(request: Request) {
        try {
            // The mutex serializes process(), so state updates from a read and a write never
            // interleave.
            mutex.withLock {
                try {
                    process(request)
                } catch (e: CancellationException) {
                    throw e
                } catch (error: Exception) {
                    // Errors from an older generation or account are not shown on the new
                    // session's state.
                    if (request.generation == generation && manager.authenticatedUserJid.value == request.account) {
                        // Only a configure with an uncertain outcome is remembered for
                        // verifyConfiguration.
                        if (request.action == "configure" && error is GameRewardWriteUncertain) {
                            uncertainConfiguration = request.args
                        }
                        mutable.value = mutable.value.copy(
                            busy = !request.write && pendingWrite != null,
                            failed = true,
                            configurationUncertain = uncertainConfiguration != null,
                        )
                    }
                }
            }
        } finally {
            // pendingWrite is cleared only when it still belongs to this request, so a write
            // started after an account reset is not released by an older write's completion.
            if (request.write && pendingWrite == request.generation) {
                pendingWrite = null
                if (request.generation == generation && manager.authenticatedUserJid.value == request.account) {
                    mutable.value = mutable.value.copy(
                        busy = false,
                    )
                }
            }
        }
    }

    private suspend fun process(request: Request) {
        if (!isCurrent(request)) return
        mutable.value = mutable.value.copy(
            busy = true,
            failed = false,
            completed = false,
        )
        // A configuration status check is answered from the catalog listing.
        val wire = if (request.action == "configuration-status") "catalog" else request.action
        // A status check is sent as a read of the catalog with the same arguments.
        val primary = service.request(wire, request.args, request.write, request.account, request.connection)
        // Claim and sync are followed by a fresh owned listing, which replaces the owned list
        // shown.
        val refreshOwned = if (request.action == "claim" || request.action == "sync") {
            service.request("owned", expectedAccount = request.account, expectedConnection = request.connection)
        } else {
            null
        }
        // Results are discarded if the session changed while the requests were running.
        if (!isCurrent(request)) return
        var next = mutable.value
        if (request.action == "configuration-status") {
            // If the uncertainty was cleared meanwhile, the request only updates the busy flag.
            val pending = uncertainConfiguration ?: run {
                mutable.value = next.copy(busy = pendingWrite != null)
                return
            }
            // Returns null when no definition has the pending id, or when more than one does.
            val definition = primary.records.singleOrNull {
                it.kind == "definition" && it["id"] == pending["id"]
            }
            val expected = pending["revision"]?.toLongOrNull() ?: run {
                // Without a readable revision the check can never settle, so it is reported as failed.
                uncertainConfiguration = null
                mutable.value = next.copy(busy = pendingWrite != null, failed = true, configurationUncertain = false)
                return
            }
            // No newer revision yet, so the outcome stays uncertain and can be checked again.
            if (definition == null || definition.number("revision") <= expected) {
                mutable.value = next.copy(busy = false, configurationUncertain = true)
                return
            }
            uncertainConfiguration = null
            // The server moved past the expected revision. If every field matches, the write is
            // reported as completed; otherwise the stored definition is exposed as
            // reconciledDefinition and the check counts as failed.
            val complete = rewardConfigurationMatches(pending, definition)
            mutable.value = next.copy(
                reconciledDefinition = if (complete) null else definition,
                failed = !complete,
                configurationUncertain = false,
                completed = complete,
                busy = false,
            )
            return
        }
        if (request.action == "catalog") {
            val after = request.args["after"].orEmpty()
            val index = catalogCursors.indexOf(after)
            // With stack ["", "a"]: after "b" gives ["", "a", "b"] (page 3), after "a" trims to
            // ["", "a"], and after "" resets to [""]. takeLast keeps at most 32 entries, dropping
            // the oldest.
            catalogCursors = when {
                after.isEmpty() -> listOf("")
                index >= 0 -> catalogCursors.take(index + 1)
                else -> (catalogCursors + after).takeLast(32)
            }
        }
        when (request.action) {
            "owned" -> next = next.copy(owned = primary)
            "catalog" -> next = next.copy(
                catalog = primary,
                catalogPage = catalogCursors.size,
                catalogPrevious = catalogCursors.size > 1,
            )
            "report" -> next = next.copy(report = primary)
            "claim" -> next = next.copy(owned = refreshOwned ?: next.owned)
            "sync" -> next = next.copy(
                owned = refreshOwned ?: next.owned,
                syncCursor = primary.get("next"),
                syncTrack = request.args["track"].orEmpty(),
            )
        }
        // completed is set only for writes, and a read leaves busy true while a write is still
        // pending.
        mutable.value = next.copy(busy = !request.write && pendingWrite != null, completed = request.write)
    }
}
