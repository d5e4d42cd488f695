/*
 * Holds two small building blocks for admin forms. AdminInput is a full-width, single-line text
 * field with a resource label, and it is disabled while busy. PublicNoticeButtonsPreview lays out
 * an announcement's buttons with their labels in the UI language, and tapping them does nothing.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.messageactions.MessageAction

/** One single-line admin text field with a string-resource label; disabled while busy. */
@Composable
internal fun AdminInput(value: String, onValueChange: (String) -> Unit, label: Int, busy: Boolean) {
    // The caller owns the text: this field shows the value it is given and passes each edit to
    // onValueChange, so nothing changes on screen unless the caller stores the new value.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        enabled = !busy,
        textStyle = multilingualInputTextStyle(),
        label = { Text(stringResource(label)) },
        singleLine = true,
    )
}

/** The announcement's buttons as they will be sent, labelled in the UI language; they do nothing here. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun PublicNoticeButtonsPreview(manager: XmppManager, buttons: List<MessageAction>, enabled: Boolean) {
    // Only the first configured locale counts. A null locale or any language other than "ar", such
    // as "fr", falls back to the English label.
    val arabic = LocalConfiguration.current.locales[0]?.language == "ar"
    // The buttons wrap onto new lines when they do not fit, keeping the list order and 6dp between
    // them.
    FlowRow(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        buttons.forEach { button ->
            OutlinedButton(onClick = {}, enabled = enabled) {
                // The click handler is empty, so enabled only changes how the button looks.
                Text(if (arabic) button.arabic else button.english)
            }
        }
    }
}
