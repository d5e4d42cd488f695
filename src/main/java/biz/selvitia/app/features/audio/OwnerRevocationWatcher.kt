package biz.selvitia.app.features.audio

/**
 * Applies an owner-side revoke of the recovery invitation to the live
 * call: the call is cleared when [audioOwnerRevoked] reports that the
 * revoked account owns it while recovery is still desired for that owner.
 */
internal class OwnerRevocationWatcher(private val controller: VoiceCallController) {

    /**
     * @param incomingAccount the account id carried by the observed emission.
     */
    suspend fun invoke(incomingAccount: String) {
        // Read the owner once so both checks below use the same snapshot.
        val currentOwner = controller.callOwnerAccount
        // A null owner reaches recoveryDesiredFor as an empty string, while audioOwnerRevoked
        // still receives the nullable value.
        if (audioOwnerRevoked(currentOwner, incomingAccount, controller.manager.recoveryDesiredFor(currentOwner.orEmpty()))) {
            controller.clearForLostConnection()
        }
    }
}
