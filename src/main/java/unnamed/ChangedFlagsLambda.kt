/*
 * Serves as a recomposition callback that calls one of two composables again with the arguments it
 * captured. The constructor that was used sets mode, and invoke reads mode to decide how to cast
 * content back.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Re-invokes AccentedCard (mode 0) or TooltipHost (mode 1) with the captured arguments.
class ChangedFlagsLambda : Function2<Composer, Int, Unit> {
    /**
     * Mode is 0 only when the AccentedCardData constructor was used. Any other value makes invoke
     * treat content as a composable function.
     */
    private val mode: Int
    private val content: Any
    private val flag: Boolean
    private val changed: Int

    constructor(data: AccentedCardData, flag: Boolean, changed: Int) {
        mode = 0
        content = data
        this.flag = flag
        this.changed = changed
    }

    constructor(flag: Boolean, content: Function2<Composer, Int, Unit>, changed: Int) {
        mode = 1
        this.flag = flag
        this.content = content
        this.changed = changed
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, ignored: Int) {
        when (mode) {
            0 -> {
                // The int the composer supplies is ignored. Instead, the stored changed flags,
                // with bit 0 set, are passed through updateChangedFlags.
                AccentedCard(
                    content as AccentedCardData,
                    flag,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            else -> {
                TooltipHost(
                    flag,
                    content as Function2<Composer, Int, Unit>,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }
        }
    }
}
