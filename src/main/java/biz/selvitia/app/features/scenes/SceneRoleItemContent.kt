/*
 * Renders one role button for each list index. The button label comes from the role descriptors,
 * and a click applies that role through the pick action. The button is disabled while the shared
 * busy flag is set.
 */
package biz.selvitia.app.features.scenes

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import unnamed.o30
import unnamed.xt2
import unnamed.zb3

class SceneRoleItemContent(
    private val items: List<String>,
    private val pick: zb3,
    private val role: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val descriptors: MutableState<List<SceneRoleDescriptor>>,
) : @Composable xt2.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: xt2, index: Int) {
        val value = items[index]
        // The handler is rebuilt only when the role value or pick changes, not on every
        // recomposition.
        val onClick = remember(value, pick) { pickRoleAction(value, pick, role) }
        o30.c(onClick = onClick, enabled = !busy.value) {
            Text(roleDescriptorLabel(value, descriptors))
        }
    }
}
