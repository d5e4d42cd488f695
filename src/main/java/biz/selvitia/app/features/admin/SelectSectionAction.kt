/*
 * Wraps a fixed section target as a no-argument click action that passes it to setSection.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState

internal class SelectSectionAction(
    private val target: String,
    private val sectionState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        setSection(sectionState, target)
    }
}
