/*
 * Forwards a boolean toggle to the owner's controller: mode 0 goes to the primary handler, any
 * other mode to the secondary.
 */
package unnamed

import kotlin.Unit

class ToggleCallbackLambda(private val owner: EventSink, private val mode: Int) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        val enabled = p1 as Boolean
        if (this.mode == 0) {
            this.owner.controller.onPrimaryToggled(enabled)
        } else {
            this.owner.controller.onSecondaryToggled(enabled)
        }
    }
}
