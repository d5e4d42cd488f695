/*
 * Renders a settings card where the signed-in user changes their account password. The card shows
 * a title and description, then hands the view model's in-progress flag, last result and two
 * callbacks to PasswordChangeForm. The form keeps the three typed passwords in local state and
 * re-checks them against PasswordChangePolicy on every recomposition. It calls onSubmit with the
 * current and new password only when the policy passes and the confirmation matches. Any edit
 * clears the shown result, and a SUCCESS or UNCONFIRMED result wipes all three fields.
 */
package biz.selvitia.app.features.settings.sections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.settings.PasswordChangePolicy
import biz.selvitia.app.features.settings.SettingsViewModel

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.collectAsState

@Composable
fun ChangePasswordCard(model: SettingsViewModel) {
    // The JID is collected as state and passed down, because the form keys its remembered fields
    // on it.
    val userJid by model.authenticatedUserJid.collectAsState()
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.change_password_title),
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = stringResource(R.string.change_password_description),
                style = MaterialTheme.typography.bodySmall,
            )

            // The view model members are passed as plain values and method references, so the form
            // itself never touches SettingsViewModel.
            PasswordChangeForm(
                userJid = userJid,
                isChanging = model.isChangingPassword,
                result = model.passwordChangeResult,
                onClearResult = model::clearPasswordChangeResult,
                onSubmit = model::changeAccountPassword,
            )
        }
    }
}

@Composable
fun PasswordChangeForm(
    userJid: String?,
    isChanging: Boolean,
    result: XmppManager.PasswordChangeResult?,
    onClearResult: () -> Unit,
    onSubmit: (String, String) -> Unit,
) {
    // Keyed on userJid, so a change of account, including to or from null, discards anything
    // already typed into the three fields.
    var currentPassword by remember(userJid) { mutableStateOf("") }
    var newPassword by remember(userJid) { mutableStateOf("") }
    var confirmPassword by remember(userJid) { mutableStateOf("") }
    // Recomputed on each recomposition, so the feedback line follows every keystroke. A null issue
    // means the new password passes the policy.
    val policyIssue = PasswordChangePolicy.issue(currentPassword, newPassword)
    val passwordValid = policyIssue == null
    // An empty confirmation never counts as matching. For example, with newPassword "abc" and
    // confirmPassword "", this is false and the mismatch text stays hidden.
    val confirmationMatches = confirmPassword.isNotEmpty() && confirmPassword == newPassword
    // This only checks the typed values. The Button further requires a non-null userJid and no
    // change in progress.
    val canSubmit = currentPassword.isNotEmpty() &&
        passwordValid &&
        confirmationMatches

    // Clear the entered passwords after a successful or unconfirmed change;
    // keep them after any other result.
    LaunchedEffect(result) {
        // The effect is keyed on result, so it reruns whenever the result changes value. That
        // includes SUCCESS returning after onClearResult reset it to null.
        if (
            result == XmppManager.PasswordChangeResult.SUCCESS ||
            result == XmppManager.PasswordChangeResult.UNCONFIRMED
        ) {
            currentPassword = ""
            newPassword = ""
            confirmPassword = ""
        }
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Every onValueChange clears the previous result, so a stale message disappears as soon as
        // the user edits any field.
        SecurePasswordInput(
            value = currentPassword,
            onValueChange = {
                currentPassword = it
                onClearResult()
            },
            label = R.string.current_password_label,
            enabled = !isChanging,
        )
        SecurePasswordInput(
            value = newPassword,
            onValueChange = {
                newPassword = it
                onClearResult()
            },
            label = R.string.change_password_new,
            enabled = !isChanging,
            isError = newPassword.isNotEmpty() && policyIssue != null,
        )
        if (newPassword.isNotEmpty()) {
            // Each named policy issue gets its own message. Null shows the format-valid message,
            // and any other issue falls into the unsupported-characters message.
            val suffixRes = when (policyIssue) {
                PasswordChangePolicy.Issue.TOO_SHORT -> R.string.change_password_too_short
                PasswordChangePolicy.Issue.TOO_LONG -> R.string.change_password_too_long
                PasswordChangePolicy.Issue.DIRECTION_MISMATCH ->
                    R.string.error_password_direction_mismatch
                PasswordChangePolicy.Issue.SAME_AS_CURRENT ->
                    R.string.change_password_must_differ
                null -> R.string.change_password_format_valid
                else -> R.string.error_password_unsupported_characters
            }
            // passwordValid is the same test as policyIssue == null, so only the format-valid
            // message is drawn in the primary colour.
            val color = if (passwordValid) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.error
            }
            Text(
                text = stringResource(suffixRes),
                color = color,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        SecurePasswordInput(
            value = confirmPassword,
            onValueChange = {
                confirmPassword = it
                onClearResult()
            },
            label = R.string.change_password_confirm,
            enabled = !isChanging,
            isError = confirmPassword.isNotEmpty() && !confirmationMatches,
        )
        if (confirmPassword.isNotEmpty()) {
            // For example, new "secret1" with confirm "secret" shows the mismatch text in the
            // error colour. Once confirm equals "secret1", it switches to the match text in
            // primary.
            val matchRes = if (confirmationMatches) {
                R.string.change_password_matches
            } else {
                R.string.change_password_mismatch
            }
            val color = if (confirmationMatches) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.error
            }
            Text(
                text = stringResource(matchRes),
                color = color,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        if (result != null) {
            // Every result value is mapped explicitly with no else branch, so each result has its
            // own message.
            val resId = when (result) {
                XmppManager.PasswordChangeResult.SUCCESS -> R.string.password_changed_success
                XmppManager.PasswordChangeResult.WRONG_PASSWORD ->
                    R.string.delete_account_wrong_password
                XmppManager.PasswordChangeResult.INVALID_NEW_PASSWORD ->
                    R.string.change_password_invalid
                XmppManager.PasswordChangeResult.CONNECTION_ERROR ->
                    R.string.delete_account_connection_error
                XmppManager.PasswordChangeResult.SERVER_REJECTED ->
                    R.string.password_changed_failed
                XmppManager.PasswordChangeResult.UNCONFIRMED ->
                    R.string.change_password_unconfirmed
            }
            // Only SUCCESS uses the primary colour. UNCONFIRMED is shown in the error colour even
            // though the fields are cleared for it.
            val color = if (result == XmppManager.PasswordChangeResult.SUCCESS) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.error
            }
            Text(
                text = stringResource(resId),
                color = color,
            )
        }
        // The confirmation is never sent. It is only checked locally through canSubmit.
        Button(
            onClick = {
                onSubmit(
                    currentPassword,
                    newPassword,
                )
            },
            enabled = userJid != null && canSubmit && !isChanging,
        ) {
            // While a change is running, a small spinner replaces the label. All three fields are
            // also disabled through enabled = !isChanging, so the values cannot change
            // mid-request.
            if (isChanging) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    strokeWidth = 2.dp,
                )
            } else {
                Text(text = stringResource(R.string.change_password_action))
            }
        }
    }
}

/**
 * Single-line password field that masks input by default and has a trailing button to toggle plain
 * display. The visible flag is remembered per field and is not keyed on the value, so it survives
 * the form clearing the text. The text style asks for content-derived direction, falling back to
 * left-to-right, and passes through multilingualInputTextStyle. Each field uses the password
 * keyboard with the Next IME action.
 */
@Composable
private fun SecurePasswordInput(
    value: String,
    onValueChange: (String) -> Unit,
    label: Int,
    enabled: Boolean,
    isError: Boolean = false,
) {
    // Masked is the default state. The flag belongs to this field alone, so revealing one password
    // does not reveal the others.
    var visible by remember { mutableStateOf(false) }
    val directionStyle = multilingualInputTextStyle(
        TextStyle(textDirection = TextDirection.ContentOrLtr),
    )
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        textStyle = directionStyle,
        label = { Text(text = stringResource(label)) },
        trailingIcon = {
            IconButton(
                onClick = { visible = !visible },
                enabled = enabled,
            ) {
                // The icon and its content description both name the action the tap performs: hide
                // when the password is shown, show when it is masked.
                Icon(
                    imageVector = if (visible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                    contentDescription = stringResource(
                        if (visible) R.string.hide_password_cd else R.string.show_password_cd,
                    ),
                )
            }
        },
        isError = isError,
        visualTransformation = if (visible) {
            VisualTransformation.None
        } else {
            PasswordVisualTransformation()
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Next,
        ),
        singleLine = true,
    )
}
