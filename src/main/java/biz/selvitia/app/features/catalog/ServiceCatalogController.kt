/*
 * Pages through one kind of service catalog from a source and publishes each result as a
 * StateFlow. The cursor stack records which page is shown: next pushes the page's next cursor,
 * previous pops one, refresh restarts at the empty cursor, and each request fetches the top
 * cursor. Only one request runs at a time, and a source that is no longer current turns the state
 * into DISCONNECTED.
 */
package biz.selvitia.app.features.catalog

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ServiceCatalogController(
    private val source: ServiceCatalogSource?,
    private val kind: ServiceCatalogKind,
    private val scope: CoroutineScope
) {
    private val mutable = MutableStateFlow(ServiceCatalogState())
    val state: StateFlow<ServiceCatalogState> = mutable.asStateFlow()
    /**
     * Starts with the empty cursor for the first page and is replaced only after a request
     * succeeds, so a failed request leaves the stack unchanged; for example, on ["", "a", "b"],
     * previous() requests "a".
     */
    private var cursors = listOf("")
    // Bumped on every request and on close; results of older requests are dropped.
    private var generation = 0L
    private var job: Job? = null

    /**
     * Fetches only when nothing is loading and no page is shown yet, so repeated calls do nothing.
     */
    fun load() { if (!mutable.value.loading && mutable.value.page == null) fetch(cursors) }
    fun refresh() { fetch(listOf("")) }
    fun previous() { if (cursors.size > 1) fetch(cursors.dropLast(1)) }
    fun next() {
        // An empty next cursor means there is no further page, so nothing is fetched.
        val target = mutable.value.page?.next?.takeIf { it.isNotEmpty() } ?: return
        // Keeps at most the last 32 page cursors.
        fetch((cursors + target).takeLast(32))
    }
    fun close() { generation += 1; job?.cancel() }

    private fun fetch(target: List<String>) {
        // While a request runs, every navigation call is ignored rather than queued.
        if (mutable.value.loading) return
        val active = source?.takeIf { it.isCurrent() } ?: run {
            mutable.value = ServiceCatalogState(error = ServiceCatalogError.DISCONNECTED)
            return
        }
        val epoch = ++generation
        mutable.value = mutable.value.copy(loading = true, error = null)
        job = scope.launch {
            try {
                val result = active.page(kind, target.last())
                // A newer request or close() has changed the generation, so this result is
                // dropped.
                if (generation != epoch) return@launch
                val stillCurrent = active.isCurrent()
                if (!stillCurrent) { mutable.value = ServiceCatalogState(error = ServiceCatalogError.DISCONNECTED); return@launch }
                cursors = target
                mutable.value = ServiceCatalogState(page = result, previous = cursors.size > 1)
            } catch (e: CancellationException) { throw e } catch (e: Exception) {
                if (generation != epoch) return@launch
                val stillCurrent = active.isCurrent()
                // Other exceptions keep the current page: a ServiceCatalogFailure supplies its own
                // error, and anything else becomes SERVER.
                mutable.value = if (!stillCurrent) ServiceCatalogState(error = ServiceCatalogError.DISCONNECTED) else mutable.value.copy(loading = false, error = (e as? ServiceCatalogFailure)?.error ?: ServiceCatalogError.SERVER)
            }
        }
    }
}
