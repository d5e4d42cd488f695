/*
 * Passes each received notification intent to the injected VoiceCallController.
 */
package biz.selvitia.app.features.audio

import android.content.Context
import android.content.Intent

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class CallActionReceiver : Hilt_CallActionReceiver() {
    @Inject internal lateinit var calls: VoiceCallController
    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt base class injects calls here, so this must run first.
        super.onReceive(context, intent)
        calls.handleNotificationIntent(intent)
    }
}
