/*
 * A click handler that stores the chosen template's code, not the template itself, in the
 * selected-template state.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomInviteTemplate

private class TemplateChoiceAction(
    private val choice: RoomInviteTemplate,
    private val selectedTemplate: MutableState<String>,
) : () -> Unit { override fun invoke() { selectedTemplate.value = choice.code } }
