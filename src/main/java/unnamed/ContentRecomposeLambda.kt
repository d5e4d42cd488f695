/*
 * Restart lambda that calls ContentHost.render again with the tint, content and flags captured
 * earlier.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ContentRecomposeLambda(private val tint: Long, private val content: Function2<Composer, Int, Unit>, private val changed: Int) : (Composer, Int) -> Unit {
    override fun `invoke`(composer: Composer, changedFlags: Int) {
        // The incoming changedFlags are ignored; the stored flags with bit 0 set are used instead.
        ContentHost.render(tint, content, composer, updateChangedFlags(changed or 1))
    }
}
