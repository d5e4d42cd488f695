/*
 * A Compose settings section that shows whether notifications, camera, microphone and unrestricted
 * battery use are allowed for the app, and sends the user to grant or change each one.
 * PermissionSettingsScreen reads every status straight from the platform during composition. A
 * counter is bumped on each ON_RESUME and on each runtime permission result, which makes those
 * reads run again, so changes made in system settings appear when the user comes back.
 * PermissionCard renders one status row and offers action buttons only while the status is false.
 * Every system screen is opened through a helper that falls back to the app details page.
 */
package biz.selvitia.app.features.settings.sections

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import biz.selvitia.app.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PhotoCamera

@Composable
fun PermissionSettingsScreen(onBack: () -> Unit) {
    // Builds the intent for this app's system details page, addressed by a package: URI. It is the
    // last-resort destination for every settings link on this screen.
    fun appDetails(context: Context): Intent =
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:${context.packageName}")
        )

    // Falls back to the app details screen when the intent cannot be started.
    fun open(context: Context, intent: Intent) {
        // If the fallback also throws, the second runCatching swallows it: the tap opens nothing,
        // but no exception leaves the click handler.
        runCatching { context.startActivity(intent) }.onFailure {
            runCatching { context.startActivity(appDetails(context)) }
        }
    }

    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Only changes to this value matter, not the value itself. Each increment invalidates this
    // composable so the status checks below run again.
    var refreshSignal by remember { mutableIntStateOf(0) }
    // The callback ignores the granted flag it receives. Re-reading every status covers both a
    // grant and a denial with one code path.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        refreshSignal += 1
    }

    // Keyed on lifecycleOwner so a new owner gets a fresh observer, and onDispose removes the old
    // one so it stops bumping the counter. ON_RESUME fires when the user returns from any system
    // screen opened by open(), and that return is how changes made outside the app reach the
    // cards.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                refreshSignal += 1
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Reading the counter makes the statuses below recompute after each resume or permission result.
    refreshSignal
    // This comes from the notification manager rather than a runtime permission check. It
    // therefore also reads false when the user switches the app's notifications off in system
    // settings.
    val notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
    refreshSignal
    val cameraGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
        PackageManager.PERMISSION_GRANTED
    refreshSignal
    val microphoneGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
        PackageManager.PERMISSION_GRANTED
    refreshSignal
    // Battery optimization does not exist before API 23. The false here is never shown as
    // "managed", because the battery text checks the SDK level first and shows a separate message.
    val batteryUnrestricted =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            powerManager.isIgnoringBatteryOptimizations(context.packageName)
        } else {
            false
        }

    SettingsSectionScaffold(titleRes = R.string.permissions_settings_title, onBack = onBack) {
        Text(stringResource(R.string.permissions_settings_intro), style = MaterialTheme.typography.bodyMedium)

        PermissionCard(
            icon = Icons.Filled.Notifications,
            titleResId = R.string.permissions_notifications,
            descriptionResId = R.string.permissions_notifications_why,
            isGranted = notificationsEnabled,
            actionTextResId = R.string.permissions_enable,
            onAction = {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    // The runtime request applies only on API 33+ while POST_NOTIFICATIONS is
                    // missing. Example: on API 33 with the permission granted but notifications
                    // switched off, this branch is skipped and the user lands on the app's
                    // notification settings. Below API 26, the app details page is used instead.
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    open(
                        context,
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                    )
                } else {
                    open(context, appDetails(context))
                }
            }
        )

        // Besides the request button, this card passes onShowDetails, which gives a route to the
        // app details page when the request does not end in a grant.
        PermissionCard(
            icon = Icons.Filled.PhotoCamera,
            titleResId = R.string.permissions_camera,
            descriptionResId = R.string.permissions_camera_why,
            isGranted = cameraGranted,
            actionTextResId = R.string.permissions_enable,
            onShowDetails = { open(context, appDetails(context)) },
            onAction = {
                permissionLauncher.launch(Manifest.permission.CAMERA)
            }
        )

        // Same pattern as the camera card: the launcher result bumps the counter, and the status
        // is then read again through checkSelfPermission.
        PermissionCard(
            icon = Icons.Filled.Mic,
            titleResId = R.string.permissions_microphone,
            descriptionResId = R.string.permissions_microphone_why,
            isGranted = microphoneGranted,
            actionTextResId = R.string.permissions_enable,
            onShowDetails = { open(context, appDetails(context)) },
            onAction = {
                permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        )

        ElevatedCard(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = stringResource(R.string.permissions_settings_note),
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // Explains background connectivity and reports the battery status. This is text only, with
        // no runtime permission request.
        ElevatedCard(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(stringResource(R.string.background_connection_title), style = MaterialTheme.typography.titleSmall)
                Text(stringResource(R.string.background_connection_hint), style = MaterialTheme.typography.bodyMedium)
                // The SDK check comes first, so the fallback value of batteryUnrestricted never
                // matters below API 23. Example: on API 30 with optimization still applied,
                // batteryUnrestricted is false and the managed message is shown.
                Text(
                    stringResource(
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) R.string.permissions_battery_system
                        else if (batteryUnrestricted) R.string.permissions_battery_unrestricted
                        else R.string.permissions_battery_managed
                    ),
                    style = MaterialTheme.typography.bodySmall
                )
                TextButton(
                    onClick = {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // This opens the system-wide optimization list, not a prompt for this
                            // app. If no activity handles it, open() falls back to the app details
                            // page.
                            open(context, Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                        } else {
                            open(context, appDetails(context))
                        }
                    }
                ) {
                    Text(stringResource(R.string.permissions_battery_settings))
                }
            }
        }
    }
}

/**
 * A stateless card. Its status text, its colour and whether buttons appear all depend only on
 * isGranted, and what the buttons do is left to the caller's lambdas.
 */
@Composable
private fun PermissionCard(
    icon: ImageVector,
    titleResId: Int,
    descriptionResId: Int,
    isGranted: Boolean,
    actionTextResId: Int,
    onShowDetails: (() -> Unit)? = null,
    onAction: () -> Unit
) {
    ElevatedCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A 34dp circular gradient badge holding a 19dp icon. The icon's
                // contentDescription is null because the title beside it already names the
                // permission.
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .background(
                            Brush.linearGradient(
                                colors = listOf(MaterialTheme.colorScheme.primaryContainer, MaterialTheme.colorScheme.secondaryContainer)
                            ),
                            CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(19.dp))
                }
                Spacer(modifier = Modifier.width(9.dp))
                // The weight(1f) takes the leftover row width, which pushes the status label to
                // the far right edge.
                Text(
                    text = stringResource(titleResId),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall
                )
                // Status is shown with both wording and colour: primary for granted, error for not
                // granted.
                Text(
                    text = stringResource(if (isGranted) R.string.permissions_granted else R.string.permissions_not_granted),
                    color = if (isGranted) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.labelSmall
                )
            }

            Text(text = stringResource(descriptionResId), style = MaterialTheme.typography.bodyMedium)
            // A granted card shows only its title, status and description. It has no button to
            // undo the grant, so that change has to be made in system settings.
            if (!isGranted) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    TextButton(onClick = onAction) {
                        Text(stringResource(actionTextResId))
                    }
                    // The settings button appears only when the caller supplies onShowDetails. The
                    // notification card supplies none, so it shows the action button alone.
                    if (onShowDetails != null) {
                        TextButton(onClick = onShowDetails) {
                            Text(stringResource(R.string.permissions_open_settings))
                        }
                    }
                }
            }
        }
    }
}
