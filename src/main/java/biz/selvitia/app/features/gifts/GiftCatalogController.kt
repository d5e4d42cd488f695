/*
 * Pages through a gift catalog for the signed-in account and publishes loading, page, error and
 * back-availability as a StateFlow. load rebinds to a service captured for the current account and
 * connection, resetting when either changes; next and previous move along a cursor stack. Each
 * move goes through fetch, which runs one request at a time and commits its result only if no
 * reset happened meanwhile.
 */
package biz.selvitia.app.features.gifts

import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class GiftCatalogController(
    private val manager: XmppManager,
    private val scope: CoroutineScope,
) {
    private val mutableState = MutableStateFlow(GiftCatalogState())
    val state: StateFlow<GiftCatalogState> = mutableState.asStateFlow()
    // Bumped on reset so that results of older requests are ignored.
    private var generation = 0L
    private var service: GiftCatalogService? = null
    /**
     * Compared by identity, so any new connection object forces a rebind.
     */
    private var connection: Any? = null
    private var job: Job? = null
    // Cursors of the visited pages; the last one is the current page.
    private var cursors = listOf("")

    fun load(force: Boolean = false) {
        val account = manager.authenticatedUserJid.value
        if (service?.account != account || connection !== manager.connection) {
            reset()
            service = GiftCatalogService.capture(manager, account)
            connection = manager.connection
        }
        // Without force, an already loaded page is kept; any call is dropped while a request is
        // running.
        if (mutableState.value.loading || (!force && mutableState.value.page != null)) return
        fetch(if (force) listOf("") else cursors)
    }

    fun next() {
        val next = mutableState.value.page?.next.orEmpty().takeIf { it.isNotEmpty() } ?: return
        // Keeps only the last 32 cursors, so previous cannot return past the ones trimmed off.
        fetch((cursors + next).takeLast(32))
    }

    fun previous() {
        if (cursors.size > 1) fetch(cursors.dropLast(1))
    }

    fun reset() {
        generation += 1
        job?.cancel()
        job = null
        service = null
        connection = null
        cursors = listOf("")
        mutableState.value = GiftCatalogState()
    }

    private fun fetch(target: List<String>) {
        if (mutableState.value.loading) return
        val current = service ?: run {
            mutableState.value = GiftCatalogState(error = GiftCatalogError.DISCONNECTED)
            return
        }
        val observed = generation
        mutableState.value = mutableState.value.copy(loading = true, error = null)
        job = scope.launch {
            try {
                val page = current.catalog(after = target.last())
                if (generation == observed) {
                    cursors = target
                    // The new state clears loading and error; previous is true once more than one
                    // cursor is stacked.
                    mutableState.value = GiftCatalogState(page = page, previous = cursors.size > 1)
                }
            } catch (error: CancellationException) {
                // Rethrown so that cancellation by reset is not shown as a SERVER error.
                throw error
            } catch (error: Exception) {
                // Cursors stay unchanged on failure, so the current position is kept.
                if (generation == observed) {
                    mutableState.value = mutableState.value.copy(
                        loading = false,
                        error = (error as? GiftCatalogFailure)?.error ?: GiftCatalogError.SERVER,
                    )
                }
            }
        }
    }
}
