/*
 * Packages the arguments of one of three composable calls into a single Function2 object so that
 * the Compose runtime can call it again with a fresh Composer. Each constructor fixes kind and
 * stores its arguments in the shared fields. invoke then casts those fields back to the types that
 * kind expects.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.ResolvedTextDirection

// Restarts one of three composables; kind selects which one.
class DelegatingComposeLambda : Function2<Composer,Int,Unit> {
    /**
     * Set only by the constructors: 0 for a clickable item, 1 for content shown by a ContentHost,
     * 2 for a selection handle.
     */
    val kind: Int
    val target: Any?
    val content: Any?
    val refreshing: Boolean
    val changedBits: Int

    constructor(hd: ContentHost, refreshing: Boolean, content: Function2<*,*,*>, changedBits: Int) {
        this.kind = 1
        this.target = hd
        this.refreshing = refreshing
        this.content = content
        this.changedBits = changedBits
    }

    /**
     * Every branch ignores p2 and instead passes the stored changedBits, with its lowest bit set,
     * through updateChangedFlags.
     */
    override fun invoke(p1: Composer, p2: Int) {
        when (this.kind) {
            0 -> ClickableItem(this.target as Modifier, this.content as () -> Unit, this.refreshing, p1, updateChangedFlags(this.changedBits or 1))
            1 -> (this.target as ContentHost).Content(this.refreshing, this.content as (Composer, Int) -> Unit, p1, updateChangedFlags(this.changedBits or 1))
            else -> SelectionHandle(this.refreshing, this.target as ResolvedTextDirection, this.content as TextSelectionState, p1, updateChangedFlags(this.changedBits or 1))
        }
    }

    constructor(modifier: Modifier, onClick: () -> Unit, enabled: Boolean, changedBits: Int) {
        this.kind = 0
        this.target = modifier
        this.content = onClick
        this.refreshing = enabled
        this.changedBits = changedBits
    }

    constructor(isStartHandle: Boolean, direction: ResolvedTextDirection, state: TextSelectionState, changedBits: Int) {
        this.kind = 2
        this.refreshing = isStartHandle
        this.target = direction
        this.content = state
        this.changedBits = changedBits
    }
}
