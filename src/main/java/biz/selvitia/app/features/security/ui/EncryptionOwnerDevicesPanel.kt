/*
 * Renders one owner's encryption device inventory, eight devices per page, with a refresh button
 * and a revoke action that must be confirmed. The panel reads everything it shows from the
 * controller's state flow, and sends user actions back through `load` and `revoke`. The page index
 * and the device picked for revocation are kept in composition state tied to the owner. Picking a
 * device only opens the dialog, and only the dialog's confirm button calls `revoke`.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.features.security.control.EncryptionAdminDevicesController
import biz.selvitia.app.features.security.control.EncryptionControlService
import biz.selvitia.app.features.security.control.EncryptionDeviceSummary

import kotlin.math.max
import kotlin.math.min

@Composable
fun EncryptionOwnerDevicesPanel(
    service: EncryptionControlService,
    ownerUserId: String,
    enabled: Boolean,
) {
    val scope = rememberCoroutineScope()
    // Keyed on both `service` and `ownerUserId`, so changing either builds a new controller, and
    // with it a fresh state flow. The controller uses the composition's coroutine scope.
    val controller = remember(service, ownerUserId) {
        EncryptionAdminDevicesController(service, ownerUserId, scope)
    }
    val state by controller.state.collectAsState()
    // Keyed on the owner, so switching owners starts again at page 0.
    val page = remember(ownerUserId) { mutableIntStateOf(0) }
    // Keep the current page (8 devices each) within range when the device list changes.
    LaunchedEffect(state.inventory?.devices?.size) {
        // Clamps to the last page index `(size - 1) / 8`. With 17 devices that is 16 / 8 = 2. If
        // the list shrinks to 9 while on page 3, the page drops to 1. With no inventory or no
        // devices, -1 / 8 truncates to 0 and `max` keeps it at 0.
        page.intValue = min(page.intValue, max(0, ((state.inventory?.devices?.size ?: 0) - 1) / 8))
    }
    // Holds the device awaiting confirmation. A non-null value is what opens the dialog below, and
    // it is cleared when the owner changes.
    var selectedDevice by remember(ownerUserId) { mutableStateOf<EncryptionDeviceSummary?>(null) }

    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.encryption_devices_title),
            style = MaterialTheme.typography.titleMedium,
        )
        // Disabled while `busy`, so this button cannot start a second load while one is still
        // running.
        Button(
            onClick = controller::load,
            enabled = enabled && !state.busy,
        ) {
            Text(stringResource(R.string.refresh))
        }
        if (state.busy) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        if (state.failed) {
            Text(
                text = stringResource(R.string.encryption_devices_failed),
                color = MaterialTheme.colorScheme.error,
            )
        }
        state.inventory?.let { inventory ->
            val devices = inventory.devices
            // Shows the approved count next to the total device count.
            Text(
                text = stringResource(
                    R.string.encryption_devices_count,
                    inventory.approvedCount,
                    devices.size,
                ),
            )
            if (inventory.requiresRotation) {
                Text(
                    text = stringResource(R.string.encryption_rotation_required),
                    color = MaterialTheme.colorScheme.error,
                )
            }
            Text(
                text = stringResource(R.string.encryption_app_unverified),
                style = MaterialTheme.typography.bodySmall,
            )
            // Shows the slice for the current page. Page 2 shows indices 16 to 23, and the last
            // page may hold fewer than eight devices.
            devices
                .drop(page.intValue * 8)
                .take(8)
                .forEach { device ->
                    EncryptionDeviceCard(device) {
                        // The status is matched as an exact string, so a revoked device gets no
                        // revoke button at all.
                        if (device.status != "revoked") {
                            TextButton(
                                onClick = { selectedDevice = device },
                                enabled = enabled && !state.busy,
                            ) {
                                Text(stringResource(R.string.encryption_revoke_device))
                            }
                        }
                    }
                }
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Button(
                    onClick = { page.intValue -= 1 },
                    enabled = page.intValue > 0,
                ) {
                    Text(stringResource(R.string.previous))
                }
                Button(
                    onClick = { page.intValue += 1 },
                    enabled = (page.intValue + 1) * 8 < devices.size,
                ) {
                    Text(stringResource(R.string.next))
                }
            }
        }
    }
    // The confirm button calls `revoke` with the device id and clears the selection right away,
    // without waiting for the result. Dismissing or cancelling only clears the selection.
    selectedDevice?.let { device ->
        AlertDialog(
            onDismissRequest = { selectedDevice = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        controller.revoke(device.id)
                        selectedDevice = null
                    },
                    enabled = enabled && !state.busy,
                ) {
                    Text(stringResource(R.string.encryption_revoke_device))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { selectedDevice = null },
                ) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.encryption_devices_title)) },
            text = {
                Text(
                    text = stringResource(
                        R.string.encryption_device_revoke_warning,
                        device.label,
                        ownerUserId,
                    ),
                )
            },
        )
    }
}

/** One device of the inventory: its label and status, then [actions]. */
@Composable
private fun EncryptionDeviceCard(device: EncryptionDeviceSummary, actions: @Composable () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(text = device.label, style = MaterialTheme.typography.titleSmall)
        Text(text = device.status, style = MaterialTheme.typography.bodySmall)
        // Drawn under the label and status. For a revoked device the lambda passed in emits
        // nothing.
        actions()
    }
}
