/*
 * Maps a line index to pairs of consecutive item indices and constraints, where each span's
 * constraints come from the running offset and that span's size.
 */
package unnamed

import androidx.compose.ui.unit.Constraints
import kotlin.jvm.internal.Lambda

class ItemConstraintsMapper(
    private val itemProvider: ItemProvider,
    private val constraintsProvider: ConstraintsProvider
) : Lambda<List<Pair<Int, Constraints>>>(1), Function1<Int, List<Pair<Int, Constraints>>> {

    override fun invoke(index: Int): List<Pair<Int, Constraints>> {
        val item = itemProvider.itemAt(index)
        var itemIndex = item.firstItemIndex
        val spans = item.spans as List<*>
        var offset = 0
        // With firstItemIndex 5 and spans of 2 and 1, the result is (5, constraintsFor(0, 2)) and
        // (6, constraintsFor(2, 1)). An empty span list gives an empty result.
        return spans.map { span ->
            val size = (span as ItemSpan).value.toInt()
            val constraints = constraintsProvider.constraintsFor(offset, size)
            val pair = itemIndex to constraints
            itemIndex += 1
            offset += size
            pair
        }
    }
}
