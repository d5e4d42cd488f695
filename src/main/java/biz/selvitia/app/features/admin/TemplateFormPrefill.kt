/*
 * When invoked, copies a template's code, Arabic text and English text into the template form's
 * three state holders, one setter call per field, in that order.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomInviteTemplate

internal class TemplateFormPrefill(
    private val item: RoomInviteTemplate,
    private val templateCodeState: MutableState<String>,
    private val templateArabicState: MutableState<String>,
    private val templateEnglishState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        setTemplateCode(templateCodeState, item.code)
        setTemplateArabic(templateArabicState, item.arabic)
        setTemplateEnglish(templateEnglishState, item.english)
    }
}
