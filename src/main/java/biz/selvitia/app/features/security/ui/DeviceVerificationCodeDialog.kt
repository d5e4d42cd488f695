/*
 * Shows a modal dialog that fetches a device verification code in the background and displays it
 * once it is ready. A LaunchedEffect keyed on remote.owner gets the key repository from the
 * suspending factory and builds a DeviceVerificationCodeLoader from it and the remote. It writes
 * the loaded value into code, and any non-cancellation exception sets failed instead. The dialog
 * body reads those two state values to show the code, a progress bar or an error message, and both
 * the OK button and a dismiss request call onDismiss.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import biz.selvitia.app.R
import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.account.DeviceVerificationCodeLoader
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import java.util.concurrent.CancellationException
import androidx.compose.material3.TextButton

@Composable
fun DeviceVerificationCodeDialog(
    remote: AccountEncryptionRemote,
    repository: suspend () -> EncryptionKeyRepository,
    onDismiss: () -> Unit,
) {
    // Keyed on the same owner as the effect, so a new owner resets code to null and failed to
    // false before the reload, which puts the dialog back into its loading state.
    var code by remember(remote.owner) { mutableStateOf<String?>(null) }
    var failed by remember(remote.owner) { mutableStateOf(false) }

    // Loads the code again whenever the account owner changes.
    LaunchedEffect(remote.owner) {
        try {
            // The repository factory runs inside the try, so a failure to obtain it is reported
            // through failed just like a load failure.
            val repo = repository()
            val loader = DeviceVerificationCodeLoader(
                remote = remote,
                repository = repo,
            )
            code = loader.load()
        } catch (c: CancellationException) {
            throw c
        } catch (_: Exception) {
            failed = true
        }
    }

    // SecureOn sets the window's secure flag, so the code cannot appear in screenshots or screen
    // recordings.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(android.R.string.ok))
            }
        },
        title = {},
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(stringResource(R.string.encryption_device_code_hint))
                // Copied into a local because a delegated state property cannot be smart-cast to
                // non-null.
                val shown = code
                if (shown != null) {
                    // Monospace with forced left-to-right direction keeps the characters evenly
                    // spaced and in their given order, even under a right-to-left locale.
                    Text(
                        text = shown,
                        style = TextStyle(
                            fontFamily = FontFamily.Monospace,
                            textDirection = TextDirection.Ltr,
                        ),
                    )
                }
                // The bar shows only while loading, meaning there is no code yet and no failure.
                if (code == null && !failed) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                if (failed) {
                    Text(
                        text = stringResource(R.string.encryption_devices_failed),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        },
        properties = DialogProperties(
            securePolicy = SecureFlagPolicy.SecureOn,
        ),
    )
}
