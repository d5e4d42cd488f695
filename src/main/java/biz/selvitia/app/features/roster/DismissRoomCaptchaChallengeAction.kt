/*
 * Wraps the view model's room captcha dismissal as a no-argument callback.
 */
package biz.selvitia.app.features.roster

internal class DismissRoomCaptchaChallengeAction(private val receiver: RosterViewModel) : () -> Unit {

    override fun invoke() = receiver.dismissRoomCaptchaChallenge()
}
