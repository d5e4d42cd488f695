/*
 * Declares the app's main Hilt-injected activity, which holds a launcher for single runtime
 * permission requests and small helpers that read or write Compose state holders, so callers get
 * plain values instead of handling State objects directly.
 */
package biz.selvitia.app

import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.activity.result.ActivityResultLauncher as PermissionLauncher

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Registering as a field initializer runs during construction, which satisfies the rule that
     * registerForActivityResult is called before the activity is started. The empty callback means
     * the grant result is not used here.
     */
    private val requestPermissionLauncher: PermissionLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    // Helper functions for property delegation
    private fun currentString(state: State<String>): String {
        // Reading value inside a composable subscribes that composable to later changes.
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
        // Writing value causes composables that read this state to recompose.
        state.value = value
    }

    private fun currentAnnouncements(state: State<List<ServerAnnouncement>>): List<ServerAnnouncement> {
        return state.value
    }

    private fun currentVoiceCallState(state: State<VoiceCallControllerState>): VoiceCallControllerState {
        return state.value
    }

    private fun createBooleanState(): MutableState<Boolean> {
        // Each call makes a new holder starting at false, which lasts across recompositions only
        // if the caller wraps it in remember.
        return mutableStateOf(false)
    }

    private fun currentBoolean(state: MutableState<Boolean>): Boolean {
        return state.value
    }

    private fun setBoolean(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }
}
