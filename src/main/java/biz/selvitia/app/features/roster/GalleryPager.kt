/*
 * Keeps a bounded, newest-first window of gallery rows that is filled page by page from a
 * GallerySource and published as an immutable GalleryState flow. Each load runs as one coroutine
 * at a time: it reads cursors and the state snapshot, asks the source for a page, merges and trims
 * rows to capacity, then commits rows, cursors and state together. A generation counter lets reset
 * calls such as latest and configure discard results from any load still running. Refresh and
 * rescan calls made while a load runs are recorded and replayed when it finishes.
 */
package biz.selvitia.app.features.roster

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** One cursor-anchored bounded gallery window. Transport failure never makes it look terminal. */
class GalleryPager(
    private val source: GallerySource,
    private val scope: CoroutineScope,
    private val pageSize: Int = 40,
    private val capacity: Int = 240,
    private val session: String = "",
) {
    /**
     * Holds the published state; load jobs read their inputs from a snapshot taken before
     * launching.
     */
    private val mutable = MutableStateFlow(GalleryState(session = session))
    val state = mutable.asStateFlow()

    /**
     * Always kept in ordered form, newest first, with at most capacity rows after each committed
     * load.
     */
    private var rows: List<GalleryRow> = emptyList()
    private var olderCursor: GalleryCursor? = null
    private var newerCursor: GalleryCursor? = null
    private var job: Job? = null
    /**
     * Bumped by every reset; a load commits only while its captured version still matches.
     */
    private var generation = 0L
    private var dirty = false
    private var pendingRescan = false
    /**
     * Tells a refresh whether the viewer sits at the newest edge, which decides if fresh rows are
     * merged in.
     */
    private var top = true

    init {
        // A window smaller than one page could not hold a single response.
        require(pageSize > 0 && capacity >= pageSize)
        request(GalleryLoad.REFRESH)
    }

    private fun request(direction: GalleryLoad, debounce: Boolean = false) {
        // A second request while one runs is dropped; refresh and rescan set flags instead so
        // their intent survives.
        if (job?.isActive == true) return
        val version = generation
        val before = state.value
        mutable.value = before.copy(loading = true, direction = direction, failed = false)
        job = scope.launch {
            // Releases the job slot and replays a rescan or refresh requested while loading.
            fun finish() {
                // Only the current generation releases the slot; a superseded job leaves the newer
                // job's reference alone.
                if (version == generation) {
                    job = null
                    if (pendingRescan) {
                        pendingRescan = false
                        rescan()
                    } else if (dirty) {
                        dirty = false
                        refresh()
                    }
                }
            }
            try {
                // Debounce for typed queries; configure asks for it only when the query is not
                // blank.
                if (debounce) delay(300)
                val query = before.query.trim()
                var nextOlderCursor = olderCursor
                var nextNewerCursor = newerCursor
                var nextOlder = before.canOlder
                var nextNewer = before.canNewer

                val nextRows = if (direction == GalleryLoad.REFRESH) {
                    // Existing rows are fetched again by id so that kept rows reflect the source's
                    // current data.
                    val resolved = source.resolve(rows.map { it.cursor.id }, query)
                    val response = source.page(null, pageSize, query, filter = before.filter)
                    // Stops here if a reset happened during either suspending call.
                    if (version != generation) return@launch
                    val fresh = matching(response.rows, before.filter)
                    val retained = matching(resolved, before.filter)
                    (if (top || rows.isEmpty()) {
                        ordered(fresh + retained)
                    } else {
                        ordered(retained)
                    }).let { all ->
                        var merged = all
                        if (olderCursor == null) {
                            nextOlderCursor = response.rows.lastOrNull()?.cursor
                            nextOlder = response.more
                        } else if (top) {
                            nextOlder = nextOlder || response.more
                        }
                        val head = response.rows.firstOrNull()?.cursor
                        val first = merged.firstOrNull()?.cursor
                        // Example: head at time 10 and first merged row at time 9 means newer rows
                        // exist above the window.
                        nextNewer = !top && head != null &&
                            (first == null || head.time > first.time || head.time == first.time && head.id > first.id)
                        // Trimming keeps the newest rows, so the older cursor moves to the last
                        // kept row.
                        if (merged.size > capacity) {
                            merged = merged.take(capacity)
                            nextOlderCursor = merged.last().cursor
                            nextOlder = true
                        }
                        nextNewerCursor = merged.firstOrNull()?.cursor
                        merged
                    }
                } else {
                    val newer = direction == GalleryLoad.NEWER
                    // Without a stored newer cursor, paging starts from the newest row held.
                    val safeCursor = if (newer) newerCursor ?: rows.firstOrNull()?.cursor else olderCursor
                    val response = source.page(safeCursor, pageSize, query, newer, filter = before.filter)
                    if (version != generation) return@launch
                    val responseEdge = if (newer) {
                        response.rows.firstOrNull()?.cursor
                    } else {
                        response.rows.lastOrNull()?.cursor
                    }
                    // A page whose edge equals the request cursor would loop forever; throwing
                    // routes it to the failed state.
                    check(responseEdge == null || responseEdge != safeCursor) {
                        "gallery_cursor_stalled"
                    }
                    ordered(matching(response.rows, before.filter) + rows).let { merged ->
                        if (newer) {
                            nextNewer = response.more
                            responseEdge?.let { nextNewerCursor = it }
                            // Loading newer rows drops the oldest overflow: 250 merged rows with
                            // capacity 240 keep the first 240 and reopen older paging.
                            merged.take(capacity).also {
                                if (merged.size > capacity) {
                                    nextOlderCursor = it.last().cursor
                                    nextOlder = true
                                }
                            }
                        } else {
                            nextOlder = response.more
                            responseEdge?.let { nextOlderCursor = it }
                            // Loading older rows drops the newest overflow instead, keeping the
                            // last 240 and reopening newer paging.
                            merged.takeLast(capacity).also {
                                if (merged.size > capacity) {
                                    nextNewerCursor = it.first().cursor
                                    nextNewer = true
                                }
                            }
                        }
                    }
                }

                if (version != generation) return@launch
                rows = nextRows
                olderCursor = nextOlderCursor
                newerCursor = nextNewerCursor
                val now = state.value
                // Rows may repeat entries, so entries are deduplicated by key, keeping the first.
                val entries = rows.flatMap { it.entries }.distinctBy { it.key }
                mutable.value = now.copy(
                    entries = entries,
                    loading = false,
                    failed = false,
                    canOlder = nextOlder,
                    canNewer = nextNewer,
                    cursor = olderCursor,
                    revision = state.value.revision + 1,
                )
            } catch (error: CancellationException) {
                // Cancellation is rethrown so a reset is never reported as a failed load.
                throw error
            } catch (error: Exception) {
                // Failure keeps rows and cursors untouched; older and newer stay blocked until
                // retry.
                if (version == generation) mutable.value = state.value.copy(loading = false, failed = true)
            } finally { finish() }
        }
    }

    /**
     * Rows with no accepted entries are removed entirely.
     */
    private fun matching(input: List<GalleryRow>, filter: GalleryFilter): List<GalleryRow> = input.map { row ->
        row.copy(entries = row.entries.filter { filter.accepts(it.media.type) })
    }.filter { it.entries.isNotEmpty() }

    /**
     * Keeps the first copy of each id, so in merges the incoming page wins over held rows.
     */
    private fun ordered(input: List<GalleryRow>): List<GalleryRow> = input
        .distinctBy { it.cursor.id }
        .sortedWith(compareByDescending<GalleryRow> { it.cursor.time }.thenByDescending { it.cursor.id })

    fun refresh() { if (job?.isActive == true) dirty = true else request(GalleryLoad.REFRESH) }
    fun rescan() { if (job?.isActive == true) pendingRescan = true else {
        // Pointing the older cursor at the newest row makes later older loads walk the whole
        // history again from the top.
        dirty = false; olderCursor = rows.firstOrNull()?.cursor
        mutable.value = state.value.copy(canOlder = true, cursor = olderCursor); refresh()
    } }
    /**
     * Discards everything and starts a new generation so any in-flight result is ignored.
     */
    fun latest() { job?.cancel(); generation += 1; rows = emptyList(); olderCursor = null; newerCursor = null; top = true; dirty = false; pendingRescan = false
        mutable.value = state.value.copy(entries = emptyList(), failed = false, canNewer = false, reset = state.value.reset + 1)
        request(GalleryLoad.REFRESH) }
    /**
     * Blocked after a failure; retry must succeed first.
     */
    fun older() { if (!state.value.failed && state.value.canOlder) request(GalleryLoad.OLDER) }
    fun newer() { if (!state.value.failed && state.value.canNewer) request(GalleryLoad.NEWER) }
    /**
     * Repeats the direction of the last load, whether or not it failed.
     */
    fun retry() = request(state.value.direction)
    fun viewportAtTop(value: Boolean) { top = value }
    fun configure(query: String, filter: GalleryFilter) {
        // Queries are capped at 128 characters before comparison, so longer edits past that point
        // change nothing.
        val safe = query.take(128)
        if (safe == state.value.query && filter == state.value.filter) return
        job?.cancel(); generation += 1; rows = emptyList(); olderCursor = null; newerCursor = null
        dirty = false; pendingRescan = false; top = true
        mutable.value = GalleryState(query = safe, filter = filter, reset = state.value.reset + 1, session = session)
        request(GalleryLoad.REFRESH, safe.isNotBlank())
    }
    /**
     * Bumping the generation keeps a cancelled job from committing state or replaying queued work.
     */
    fun close() { generation += 1; job?.cancel() }

}
