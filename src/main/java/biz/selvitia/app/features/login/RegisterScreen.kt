/*
 * Renders the account registration form with an address field, a password field with a visibility
 * toggle, three consent checks, error and status text, and a single action button. Most state
 * lives in LoginViewModel: the screen reads its fields and flows and sends edits and actions back
 * through its methods. The consent flags and the open policy dialog are held locally. The same
 * button registers before registration succeeds and logs in afterwards. The terms and privacy
 * consents can only be set through a policy dialog drawn after the Scaffold.
 */
package biz.selvitia.app.features.login

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.data.xmpp.XmppManager

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RegisterScreen(
    model: LoginViewModel,
    onBack: () -> Unit
) {
    val connectionState by model.connectionState.collectAsState()
    // A request counts as running if any of three things holds: a registration, a login, or an
    // authentication step reported by the connection state. Any one of them disables the inputs,
    // back navigation and the action button.
    val isExecutingRequest = model.isRegistering ||
        model.isLoggingIn() ||
        connectionState.authRequestInProgress()

    // Kept with remember rather than rememberSaveable, so unlike the consent flags it is not
    // restored from saved state, and the password starts hidden again after recreation.
    var showPassword by remember { mutableStateOf(false) }
    // The three consent flags are saveable, so ticks made before a recreation are kept.
    var registrationDataAccepted by rememberSaveable { mutableStateOf(false) }
    var termsAccepted by rememberSaveable { mutableStateOf(false) }
    var privacyAccepted by rememberSaveable { mutableStateOf(false) }
    // Null means no dialog is open; a value opens RegistrationPolicyDialog at the end of this
    // function. It is not saveable, so an open dialog is closed after recreation.
    var policyToAccept by remember { mutableStateOf<RegistrationPolicy?>(null) }
    val busy = isExecutingRequest

    // Back navigation is ignored while a request is running
    BackHandler {
        if (!busy) {
            onBack()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.register_button)) },
                navigationIcon = {
                    IconButton(onClick = onBack, enabled = !busy) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .consumeWindowInsets(padding)
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            AuthBrandHeader(true)

            // Copied into a local val so the non-null check below smart-casts inside the
            // supportingText lambda.
            val usernameError = model.usernameError
            // Also locked once registrationSuccess is set, so the address can no longer be edited
            // during the login step.
            OutlinedTextField(
                value = model.jid,
                onValueChange = model::onJidChanged,
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy && !model.registrationSuccess,
                textStyle = multilingualInputTextStyle(MaterialTheme.typography.bodyLarge),
                label = { Text(stringResource(R.string.hint_email)) },
                placeholder = { Text(stringResource(R.string.hint_email)) },
                supportingText = if (usernameError != null) {
                    { Text(stringResource(usernameError.stringResource())) }
                } else {
                    // Passing null rather than an empty lambda leaves out the supporting-text slot
                    // entirely.
                    null
                },
                isError = model.usernameError != null,
                singleLine = true
            )

            Spacer(modifier = Modifier.height(16.dp))

            OutlinedTextField(
                value = model.password,
                onValueChange = model::onPasswordChanged,
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy && !model.registrationSuccess,
                textStyle = multilingualInputTextStyle(MaterialTheme.typography.bodyLarge),
                label = { Text(stringResource(R.string.hint_password)) },
                trailingIcon = {
                    IconButton(onClick = { showPassword = !showPassword }) {
                        // The icon and its description both follow showPassword. The toggle button
                        // has no enabled flag, so it stays usable while busy.
                        Icon(
                            if (showPassword) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                            contentDescription = stringResource(
                                if (showPassword) R.string.hide_password_cd else R.string.show_password_cd
                            )
                        )
                    }
                },
                // Shows the validation issue, or the password rules when there is none
                supportingText = {
                    val passwordError = model.passwordError
                    Text(
                        stringResource(
                            passwordError?.stringResource() ?: R.string.registration_password_requirements
                        )
                    )
                },
                isError = model.passwordError != null,
                visualTransformation = if (showPassword) {
                    VisualTransformation.None
                } else {
                    PasswordVisualTransformation()
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true
            )

            Spacer(modifier = Modifier.height(16.dp))

            // The data-consent callback sets its flag directly. The terms and privacy callbacks
            // only choose which policy dialog to open, and the flag is set later when that dialog
            // is accepted.
            RegistrationPolicyConsent(
                registrationDataAccepted,
                termsAccepted,
                privacyAccepted,
                { registrationDataAccepted = it },
                { policyToAccept = RegistrationPolicy.TERMS },
                { policyToAccept = RegistrationPolicy.PRIVACY }
            )

            Spacer(modifier = Modifier.height(16.dp))

            val globalError by model.globalError.collectAsState()
            // Falls back to the connection error when there is no screen-level error
            val errorMessage = globalError
                ?: (connectionState as? XmppManager.ConnectionState.Error)?.message
            // For example, with no globalError and an Error connection state, that state's message
            // is shown; a non-null globalError always wins.
            AuthErrorMessage(errorMessage)

            // Shown between a successful registration and authentication. The text depends on
            // whether a request is running: busy shows the signing-in text, and idle shows the
            // prompt to retry signing in.
            if (model.registrationSuccess &&
                connectionState !is XmppManager.ConnectionState.Authenticated
            ) {
                Text(
                    text = if (busy) {
                        stringResource(R.string.registration_signing_in)
                    } else {
                        stringResource(R.string.registration_retry_sign_in)
                    },
                    modifier = Modifier.padding(bottom = 12.dp),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // The enabled flag leaves out authRequestInProgress, unlike busy, so these controls,
            // including disconnect, stay usable while only the connection is authenticating.
            AuthRecoveryControls(
                connectionState,
                !model.isRegistering && !model.isLoggingIn(),
                model::disconnect
            )

            // All three consents are required before registering
            Button(
                onClick = {
                    model.clearRegistrationError()
                    if (model.registrationSuccess) {
                        // Once registration has succeeded, each press only retries login with the
                        // entered credentials. The registration error is cleared first on every
                        // press.
                        model.login()
                    } else {
                        // Gets the same conjunction that enables the button. For example, data
                        // true, terms true and privacy false gives false, and the button is
                        // disabled.
                        model.register(registrationDataAccepted && termsAccepted && privacyAccepted)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy &&
                    (model.registrationSuccess || (registrationDataAccepted && termsAccepted && privacyAccepted))
            ) {
                // While busy the button shows a spinner and a label. The label reads registering
                // only during registration; logins and connection authentication both show the
                // connecting text.
                if (busy) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(
                        stringResource(
                            if (model.isRegistering) R.string.registering_indicator else R.string.connection_connecting
                        )
                    )
                } else {
                    // The idle label follows the same switch as onClick: login after success,
                    // register before.
                    Text(
                        stringResource(
                            if (model.registrationSuccess) R.string.login_button else R.string.register_button
                        )
                    )
                }
            }
        }
    }

    // Accepting sets the flag for the shown policy: TERMS sets termsAccepted, and any other policy
    // sets privacyAccepted. Accepting then closes the dialog. Dismissing only closes it, and
    // neither path clears a flag that was already set.
    policyToAccept?.let { policy ->
        RegistrationPolicyDialog(
            policy,
            {
                if (policy == RegistrationPolicy.TERMS) {
                    termsAccepted = true
                } else {
                    privacyAccepted = true
                }
                policyToAccept = null
            },
            { policyToAccept = null }
        )
    }
}
