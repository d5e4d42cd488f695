/*
 * Semantics lambda object that sets the receiving node's role to Button, for use wherever such a
 * block is expected.
 */
package unnamed

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

object ButtonRoleBlock : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        with(receiver) {
            role = Role.Button
        }
    }

}
