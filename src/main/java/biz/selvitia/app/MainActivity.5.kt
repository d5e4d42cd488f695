package biz.selvitia.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.core.util.xmpp.PlatformRoomRestriction
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement
import biz.selvitia.app.features.audio.VoiceCallControllerState
import biz.selvitia.app.service.notification.InAppNotice
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ActionButton
import unnamed.PermissionLauncher

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    private val requestPermissionLauncher: PermissionLauncher

    /**
     * Marks the notification explanation as seen, hides it and requests the notification permission.
     */
    private fun acceptNotificationExplanation() {
        // Mode 0 is the private mode; both handlers share this file and key.
        val sharedPreferences = getSharedPreferences("permission_explanations", 0)
        // apply() updates the in-memory value at once and writes to disk in the background.
        sharedPreferences.edit().putBoolean("notifications_seen", true).apply()
        this.setShowNotificationExplanation(false)
        // The request comes after the seen flag is stored, so the explanation stays marked as seen
        // whatever the user answers.
        this.requestPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
    }

    /**
     * Skipping stores the same seen flag as accepting but never requests the permission.
     */
    private fun dismissNotificationExplanationOnly() {
        val sharedPreferences = getSharedPreferences("permission_explanations", 0)
        sharedPreferences.edit().putBoolean("notifications_seen", true).apply()
        this.setShowNotificationExplanation(false)
    }

    @Composable
    private fun notificationExplanationAcceptButton() {
        // Keyed on the activity so the same click lambda survives recomposition and is rebuilt
        // only for a new activity instance.
        val onAccept = remember(this) { { this.acceptNotificationExplanation() } }
        ActionButton(onClick = onAccept) {
            Text(stringResource(R.string.accept_permission_explanation_button))
        }
    }

    @Composable
    private fun notificationExplanationDismissButton() {
        val onDismiss = remember(this) { { this.dismissNotificationExplanationOnly() } }
        ActionButton(onClick = onDismiss) {
            Text(stringResource(R.string.skip_permission_explanation_button))
        }
    }

    // Helper functions for property delegation
    private fun currentString(state: State<String>): String {
        return state.value
    }

    private fun currentRoomRestriction(state: State<PlatformRoomRestriction>): PlatformRoomRestriction {
        return state.value
    }

    private fun currentTitle(state: State<String>): String {
        return state.value
    }

    private fun getCurrentInAppNotice(state: MutableState<InAppNotice?>): InAppNotice? {
        return state.value
    }

    private fun setInAppNotice(state: MutableState<InAppNotice?>, value: InAppNotice?) {
        state.value = value
    }

    private fun currentAnnouncements(state: State<List<ServerAnnouncement>>): List<ServerAnnouncement> {
        return state.value
    }

    private fun currentVoiceCallState(state: State<VoiceCallControllerState>): VoiceCallControllerState {
        return state.value
    }

    /**
     * New flags always start false.
     */
    private fun createBooleanState(): MutableState<Boolean> {
        return mutableStateOf(false)
    }

    private fun currentBoolean(state: MutableState<Boolean>): Boolean {
        return state.value
    }

    private fun setBoolean(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }
}
