package biz.selvitia.app.features.roster

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

import kotlin.Triple
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * GridPositionWatcher follows the grid's scroll position and keeps the browsing
 * direction flag in step with the user's scrolling.
 */
internal class GridPositionWatcher(
    private val grid: LazyGridState,
    private val browsingNewer: MutableState<Boolean>,
) {
    /** Tracks grid motion until the host coroutine is cancelled. */
    suspend operator fun invoke() {
        // Seeded with the current position so the first emission is not read as movement from
        // zero.
        val lastIndex = Ref.IntRef()
        lastIndex.element = grid.firstVisibleItemIndex
        val lastOffset = Ref.IntRef()
        lastOffset.element = grid.firstVisibleItemScrollOffset
        // The scrolling flag is part of the triple, so starting or stopping emits without
        // movement. Collection ends only on cancellation.
        snapshotFlow { Triple(grid.firstVisibleItemIndex, grid.firstVisibleItemScrollOffset, grid.isScrollInProgress) }
            .distinctUntilChanged()
            .collect(GalleryBrowserCollector(lastIndex, lastOffset, browsingNewer))
    }
}
