/*
 * Renders the sign-in form as a Compose screen driven by LoginViewModel. It collects the view
 * model's connection state, global error and app settings as Compose state, and reads its jid,
 * password, field issues and registering flag directly. Edits and taps go back through view model
 * callbacks, while password visibility and the open policy dialog are kept as local remembered
 * state. One busy flag, derived from the view model and the connection state, disables the fields
 * and the main actions together. Validation issues become on-screen text through an extension that
 * maps each issue to a string resource.
 */
package biz.selvitia.app.features.login

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.util.toUsername

/**
 * Login Screen
 *
 * Provides authentication UI with username/password fields.
 *
 * @param viewModel State holder and actions for the login form
 * @param onNavigateToDiscover Callback for the full-width outlined button below the login controls
 */
@Composable
fun LoginScreen(
    viewModel: LoginViewModel,
    onNavigateToDiscover: () -> Unit
) {
    // collectAsState subscribes to each flow and recomposes the screen on every emission, so the
    // button label, error text and account actions follow the connection state.
    val connectionState by viewModel.connectionState.collectAsState()
    // Busy if any one of three sources says so: the view model is registering, it is logging in,
    // or the connection state itself reports an auth request in progress.
    val isAuthRequestInProgress =
        viewModel.isRegistering || viewModel.isLoggingIn() || connectionState.authRequestInProgress()
    val error by viewModel.globalError.collectAsState()
    val appSettings by viewModel.appSettings.collectAsState()
    val context = LocalContext.current
    // remember keeps these values across recompositions but not across configuration changes,
    // because rememberSaveable is not used.
    var showPassword by remember { mutableStateOf(false) }
    // Null means no dialog is open; setting TERMS or PRIVACY shows RegistrationPolicyDialog below
    // the Column.
    var showRegistrationPolicy by remember { mutableStateOf<RegistrationPolicy?>(null) }

    // imePadding comes before verticalScroll, so the column shrinks above the keyboard and the
    // lower buttons can still be scrolled into view; the final padding is inside the scroll, so it
    // scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(8.dp))

        // Language toggle aligned to the end of the row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            TextButton(onClick = viewModel::toggleLanguage) {
                Text(stringResource(R.string.language_toggle))
            }
        }

        AuthBrandHeader()

        // Username field
        OutlinedTextField(
            value = viewModel.jid,
            onValueChange = viewModel::onJidChanged,
            label = { Text(stringResource(R.string.username_privacy_label)) },
            isError = viewModel.usernameError != null,
            supportingText = viewModel.usernameError?.let { issue ->
                { Text(text = stringResource(issue.stringResource())) }
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email
            ),
            singleLine = true,
            enabled = !isAuthRequestInProgress,
            textStyle = multilingualInputTextStyle(MaterialTheme.typography.bodyLarge),
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Password field with visibility toggle
        OutlinedTextField(
            value = viewModel.password,
            onValueChange = viewModel::onPasswordChanged,
            label = { Text(stringResource(R.string.registration_password_label)) },
            trailingIcon = {
                IconButton(onClick = { showPassword = !showPassword }) {
                    Icon(
                        imageVector = if (showPassword) {
                            // The crossed-out icon is shown while the password is visible, so the
                            // icon shows what a tap will do.
                            Icons.Default.VisibilityOff
                        } else {
                            Icons.Default.Visibility
                        },
                        contentDescription = stringResource(if (showPassword) R.string.hide_password_cd else R.string.show_password_cd)
                    )
                }
            },
            isError = viewModel.passwordError != null,
            supportingText = viewModel.passwordError?.let { issue ->
                { Text(text = stringResource(issue.stringResource())) }
            },
            visualTransformation = if (showPassword) {
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password
            ),
            singleLine = true,
            enabled = !isAuthRequestInProgress,
            textStyle = multilingualInputTextStyle(MaterialTheme.typography.bodyLarge),
            modifier = Modifier.fillMaxWidth()
        )

        // Together with the next spacer this gives a 20dp gap above the warning.
        Spacer(modifier = Modifier.height(12.dp))

        Spacer(modifier = Modifier.height(8.dp))

        // Password throttle warning - always visible between password and button
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.secondaryContainer,
            shape = MaterialTheme.shapes.medium
        ) {
            Text(
                text = stringResource(R.string.password_throttle_warning),
                modifier = Modifier.padding(12.dp)
            )
        }

        Spacer(modifier = Modifier.height(20.dp))

        // Error message: global error, else the connection error
        val displayError = error ?: (connectionState as? XmppManager.ConnectionState.Error)?.message
        AuthErrorMessage(displayError)

        Button(
            onClick = { viewModel.login() },
            enabled = !isAuthRequestInProgress,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The retry label needs both a non-blank lastUsername and a Disconnected state;
            // lastUsername passes through toUsername before it is appended in parentheses.
            val buttonText = if (appSettings.lastUsername.isNotBlank() &&
                connectionState is XmppManager.ConnectionState.Disconnected
            ) {
                stringResource(R.string.retry_button) + " (${appSettings.lastUsername.toUsername()})"
            } else {
                stringResource(R.string.login_button)
            }
            Text(
                text = if (isAuthRequestInProgress) {
                    stringResource(R.string.connection_connecting)
                } else {
                    buttonText
                }
            )
        }

        // The second argument ignores connectionState.authRequestInProgress(), unlike the busy
        // flag, so these controls can be enabled while only the connection reports an auth
        // request.
        AuthRecoveryControls(
            connectionState,
            !viewModel.isRegistering && !viewModel.isLoggingIn(),
            viewModel::disconnect
        )

        // Account actions after a disconnect from a previously used account
        if (appSettings.lastUsername.isNotBlank() &&
            connectionState is XmppManager.ConnectionState.Disconnected
        ) {
            // Unlike the login and register buttons, the two buttons in this block have no enabled
            // parameter and so stay active even while busy.
            Spacer(modifier = Modifier.height(12.dp))

            OutlinedButton(
                onClick = { viewModel.switchAccount() },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(stringResource(R.string.switch_account_button))
            }

            Spacer(modifier = Modifier.height(12.dp))

            // finishAffinity runs only when LocalContext is an Activity itself; if it is any other
            // Context, the as? cast yields null and the tap does nothing.
            TextButton(
                onClick = { (context as? Activity)?.finishAffinity() },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(stringResource(R.string.close_app_button))
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Leaves this screen through the caller's callback; it is disabled while busy so
        // navigation cannot start during a pending auth request.
        OutlinedButton(
            onClick = onNavigateToDiscover,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isAuthRequestInProgress
        ) {
            Text(stringResource(R.string.register_button))
        }

        Spacer(modifier = Modifier.height(12.dp))

        RegistrationPolicyLinks(
            { showRegistrationPolicy = RegistrationPolicy.TERMS },
            { showRegistrationPolicy = RegistrationPolicy.PRIVACY }
        )

        Spacer(modifier = Modifier.height(8.dp))
    }

    // Registration policy dialog
    showRegistrationPolicy?.let { policy ->
        RegistrationPolicyDialog(
            policy = policy,
            onDismiss = { showRegistrationPolicy = null },
            onContinue = { showRegistrationPolicy = null }
        )
    }
}

/**
 * Shows the message as centered error-colored text with a 16dp gap below it; for null, empty or
 * whitespace-only input nothing is emitted, so no space is taken.
 */
@Composable
fun AuthErrorMessage(displayError: String?) {
    // isNotBlank also rejects the empty string, so a message that is only spaces is hidden as
    // well.
    if (displayError != null && displayError.isNotBlank()) {
        Text(
            text = displayError,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp)
        )
    }
}

/**
 * The when has no else branch, so it compiles only while these five cases cover every Issue;
 * adding a new issue requires a new branch here.
 */
fun AuthInputValidator.Issue.stringResource(): Int = when (this) {
    AuthInputValidator.Issue.UsernameRequired -> R.string.error_username_required
    AuthInputValidator.Issue.UsernameInvalid -> R.string.error_invalid_jid
    AuthInputValidator.Issue.PasswordRequired -> R.string.error_password_required
    AuthInputValidator.Issue.PasswordDirectionMismatch -> R.string.error_password_direction_mismatch
    AuthInputValidator.Issue.PasswordContainsUnsupportedCharacters -> R.string.error_password_unsupported_characters
}
