/*
 * Click callback that switches the shared section state to its fixed target string.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState

private class SectionTargetAction(
    private val target: String,
    private val sectionState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        sectionState.value = target
    }
}
