package biz.selvitia.app.features.roster

import androidx.compose.runtime.MutableState

import kotlin.Triple
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

/**
 * GalleryBrowserCollector records contact-gallery positions and updates the browsing
 * direction while the grid is scrolling.
 */
internal class GalleryBrowserCollector(
    private val lastIndex: Ref.IntRef,
    private val lastOffset: Ref.IntRef,
    private val browsingNewer: MutableState<Boolean>,
) : FlowCollector<Triple<Int, Int, Boolean>> {
    override suspend fun emit(value: Triple<Int, Int, Boolean>) {
        val (index, offset, scrolling) = value
        if (scrolling) {
            // Only scrolling changes the flag: moving toward the start sets it, moving toward the end clears it.
            if (index < lastIndex.element || (index == lastIndex.element && offset < lastOffset.element)) browsingNewer.value = true
            if (index > lastIndex.element || (index == lastIndex.element && offset > lastOffset.element)) browsingNewer.value = false
        }
        // The position is stored even while idle, so the next scroll compares against the current
        // position.
        lastIndex.element = index
        lastOffset.element = offset
    }
}
