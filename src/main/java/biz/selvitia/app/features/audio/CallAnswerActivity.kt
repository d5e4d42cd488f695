/*
 * Handles answer taps from the incoming-call notification, since pending routes "answer" here.
 * After the controller has seen the intent, MainActivity is brought forward with CLEAR_TOP and
 * SINGLE_TOP, and this activity finishes so it stays out of the back stack.
 */
package biz.selvitia.app.features.audio

import android.content.Intent
import android.os.Bundle
import biz.selvitia.app.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Notification-action proxy: hands the call intent to the controller and then launches MainActivity. */
@AndroidEntryPoint
class CallAnswerActivity : Hilt_CallAnswerActivity() {
    @Inject internal lateinit var calls: VoiceCallController
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        calls.handleNotificationIntent(intent)
        startActivity(
            Intent(this, MainActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP,
            ),
        )
        finish()
    }
}
