package biz.selvitia.app.features.audio

// Clears the call when the account owning it no longer owns the audio.
internal class OwnerRevokedCheck(private val controller: VoiceCallController) {

    suspend operator fun invoke(accountJid: String) {
        val callOwner = controller.callOwnerAccount
        // A null owner reaches recoveryDesiredFor as an empty string, while audioOwnerRevoked
        // still receives the null.
        if (
            audioOwnerRevoked(
                callOwner = callOwner,
                accountJid = accountJid,
                obligationStillManaged = controller.manager.recoveryDesiredFor(callOwner.orEmpty())
            )
        ) {
            controller.clearForLostConnection()
        }
    }


}
