/*
 * Routes a two-boolean callback to one setting of `owner.settings`: mode 0 updates the primary
 * setting, and any other mode updates the secondary one. Only the first argument is used.
 */
package unnamed

import kotlin.Unit
import kotlin.jvm.functions.Function2

class BooleanPairSetter(
    val owner: BooleanSettingOwner,
    val mode: Int
) : Function2<Boolean, Boolean, Unit> {
    override fun invoke(first: Boolean, second: Boolean): Unit {
        when (mode) {
            0 -> {
                owner.settings.updatePrimary(first)
            }
            else -> {
                owner.settings.updateSecondary(first)
            }
        }
        return Unit
    }
}
