package biz.selvitia.app.features.admin

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.util.platformNameInput
import unnamed.gw2
import unnamed.h40
import unnamed.sg6
import unnamed.v76
import unnamed.x30
import unnamed.xm0
import unnamed.z84

private fun selectOnlineFilter(state: MutableState<String>) {
    state.value = "online"
}

private fun selectAllFilter(state: MutableState<String>) {
    state.value = "all"
}

@Composable
private inline fun SubjectInputField(
    state: NativeAdminState,
    subject: MutableState<String>,
    scope: gw2,
) {
    // The subject is truncated to 200 characters as it is typed.
    AdminInput(
        subject.value,
        { subject.value = it.take(200) },
        R.string.native_admin_subject,
        state.busy,
    )
}

@Composable
private inline fun BodyField(
    editor: (@Composable (String, (String) -> Unit) -> Unit)?,
    state: NativeAdminState,
    body: MutableState<String>,
    scope: gw2,
) {
    if (editor != null) {
        // Text from a supplied editor is stored as given. Only the fallback field below truncates
        // to 4,000 characters.
        editor(body.value) { body.value = it }
    } else {
        z84.b(
            value = body.value,
            onValueChange = { body.value = it.take(4_000) },
            modifier = androidx.compose.foundation.layout.d.e(Modifier, 1f),
            enabled = !state.busy,
            textStyle = multilingualInputTextStyle(),
            label = { v76.b(stringResource(R.string.native_admin_message)) },
            minLines = 4,
        )
    }
}

@Composable
private inline fun invokeFunctionGwContent(
    content: @Composable () -> Unit,
    scope: gw2,
) = content()

@Composable
private inline fun UserInputField(
    recipient: MutableState<String>,
    state: NativeAdminState,
    scope: gw2,
) {
    AdminInput(
        recipient.value,
        { recipient.value = it.platformNameInput() },
        R.string.native_admin_user,
        state.busy,
    )
}

@Composable
private inline fun PasswordInputField(
    state: NativeAdminState,
    password: MutableState<String>,
    scope: gw2,
) {
    // The password is masked, single-line and uses the password keyboard.
    z84.b(
        value = password.value,
        onValueChange = { password.value = it.take(256) },
        modifier = androidx.compose.foundation.layout.d.e(Modifier, 1f),
        enabled = !state.busy,
        textStyle = multilingualInputTextStyle(),
        label = { v76.b(stringResource(R.string.native_admin_password)) },
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        singleLine = true,
    )
}

@Composable
private inline fun ConfirmInputField(
    state: NativeAdminState,
    confirmation: MutableState<String>,
    scope: gw2,
) {
    // The confirmation goes through the same platformNameInput normalization as the recipient, so
    // both sides of the DELETE comparison are normalized alike.
    AdminInput(
        confirmation.value,
        { confirmation.value = it.platformNameInput() },
        R.string.native_admin_delete_confirm,
        state.busy,
    )
}

@Composable
private inline fun adminContentLayout(
    tool: NativeAdminTool,
    announceEditorAvailable: Boolean,
    state: NativeAdminState,
    body: MutableState<String>,
    recipient: MutableState<String>,
    password: MutableState<String>,
    confirmation: MutableState<String>,
    pendingConfirmation: MutableState<Boolean>,
    scope: gw2,
) {
    // Submitting stays blocked while busy or while the previous result is unknown.
    val canSubmit = when (tool) {
        // ANNOUNCE also needs the announcement editor to be available, so a non-blank body alone
        // cannot enable sending.
        NativeAdminTool.ANNOUNCE ->
            body.value.isNotBlank() &&
                announceEditorAvailable &&
                state.error != "unknown_result"
        // A password shorter than 8 characters keeps the button disabled. Input is already capped
        // at 256 characters.
        NativeAdminTool.PASSWORD -> recipient.value.isNotBlank() &&
            password.value.length >= 8
        // DELETE needs the confirmation to match the recipient after trimming both, so " bob"
        // confirms "bob". The length check also rules out an empty match.
        NativeAdminTool.DELETE -> recipient.value.isNotBlank() &&
            confirmation.value.trim().length > 0 &&
            confirmation.value.trim() == recipient.value.trim()
        else -> false
    } && !state.busy && state.error != "unknown_result"
    // Clicking only raises the pending confirmation flag. The action itself is not run here.
    h40.a(
        onClick = { pendingConfirmation.value = true },
        modifier = androidx.compose.foundation.layout.d.e(Modifier, 1f),
        enabled = canSubmit,
        colors = if (tool == NativeAdminTool.DELETE) {
            x30.b(xm0.a.current.w)
        } else {
            x30.a()
        },
    ) {
        v76.b(
            stringResource(
                when (tool) {
                    NativeAdminTool.ANNOUNCE -> R.string.native_admin_send
                    NativeAdminTool.DELETE -> R.string.admin_qa_delete
                    else -> R.string.native_admin_save
                },
            ),
        )
    }
}

@Composable
private inline fun renderTool(
    tool: NativeAdminTool,
    scope: gw2,
) {
    v76.b(
        stringResource(tool.hint),
        style = sg6.a.current.k,
    )
}
