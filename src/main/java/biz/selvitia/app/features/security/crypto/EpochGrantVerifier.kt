/*
 * Checks an account's public epoch metadata in strict order from a trusted anchor, then opens a
 * sealed key grant for one epoch and cross-checks the decrypted keys against that metadata. A
 * verifier built from approved keys caps the chain at their epoch and requires that epoch to match
 * them. One built from a recovery master starts at the anchor with no cap. verifyPage feeds
 * consecutive epochs into VerifiedEpochChain and advances verifiedThrough. restore then either
 * reuses metadata retained during paging or verifies it itself. The chain, verifiedThrough and the
 * retained epoch are mutable state shared by all calls.
 */
package biz.selvitia.app.features.security.crypto

/** Verifies a gap-free, rollback-rejecting epoch chain before decrypting its private grant. */
class EpochGrantVerifier private constructor(
    private val owner: String,
    private val anchor: AccountHistoryAnchor,
    private val recoveryEncryption: SecureKeyMaterial,
    private val recoverySigning: SecureKeyMaterial,
    private val current: AccountEpochKeys?,
) {
    companion object {
        /**
         * The approved keys supply anchor and recovery keys and also serve as the cap enforced in
         * verify.
         */
        fun fromApproved(keys: AccountEpochKeys) =
            EpochGrantVerifier(
                keys.owner,
                keys.historyAnchor,
                keys.recoveryEncryption,
                keys.recoverySigning,
                keys,
            )

        fun fromRecovery(master: RecoveryMaster): EpochGrantVerifier {
            // Recovery only starts from an epoch-1 anchor; the anchor is rebuilt from the
            // recovered master's fields and only the public halves of its recovery keys are kept.
            require(master.anchorEpoch == 1L)
            val recoveryEncryption = SecureKeyMaterial.publicKey(master.encryption.publicJson, false)
            val recoverySigning = SecureKeyMaterial.publicKey(master.signing.publicJson, true)
            return EpochGrantVerifier(
                master.owner,
                AccountHistoryAnchor.create(
                    master.owner,
                    master.anchorEncryption,
                    master.anchorSigning,
                    master.anchorCertificate,
                    recoveryEncryption,
                    recoverySigning,
                ),
                recoveryEncryption,
                recoverySigning,
                null,
            )
        }
    }

    /**
     * The chain starts at the anchor's public epoch, matching verifiedThrough = 1, so the first
     * page must begin at epoch 2.
     */
    private val chain = VerifiedEpochChain(anchor.publicEpoch, recoveryEncryption, recoverySigning)
    /**
     * Metadata remembered by verifyPage for the epoch restore will later open.
     */
    private var retained: PublicAccountEpoch? = null
    var verifiedThrough: Long = 1
        private set

    fun restore(
        metadata: PublicAccountEpoch,
        sealed: String,
        target: String,
        recipient: SecureKeyMaterial,
    ): AccountEpochKeys {
        val retainedCopy = current
        // With approved keys, any epoch other than 1 can be restored only once the chain reached
        // exactly the approved epoch; e.g. approved 5 with verifiedThrough 3 throws.
        require(retainedCopy == null || metadata.epoch == 1L || verifiedThrough == retainedCopy.epoch) {
            "encryption_history_chain_incomplete"
        }
        // Metadata is verified again when it differs from the retained epoch, or when it is the
        // retained epoch but there are no approved keys or the chain has not reached them;
        // otherwise it must equal the retained copy field by field.
        if (retained?.epoch == metadata.epoch && (retainedCopy == null || verifiedThrough != retainedCopy.epoch)) {
            verify(metadata)
        } else if (retained?.epoch != metadata.epoch) verify(metadata)
        else require(retained?.same(metadata) == true)
        // Decryption receives the verified epoch's signing key along with the recipient key.
        val secrets = SealedKeyGrantCipher().decrypt(owner, metadata.epoch, target, sealed, recipient, metadata.signing)
        val keys = AccountEpochKeys.restore(owner, metadata.epoch, secrets)
        // Every restored key, the certificate, the history anchor and both recovery fingerprints
        // must match the verified data, so secrets for another epoch or account throw.
        require(keys.encryption.fingerprint == metadata.encryption.fingerprint)
        require(keys.signing.fingerprint == metadata.signing.fingerprint)
        require(keys.certificate == metadata.certificate)
        require(anchor.matches(keys.historyAnchor))
        require(keys.recoveryEncryption.fingerprint == recoveryEncryption.fingerprint)
        require(keys.recoverySigning.fingerprint == recoverySigning.fingerprint)
        return keys
    }

    /**
     * Verifies a finite metadata page without decrypting any private grant.
     */
    fun verifyPage(page: List<PublicAccountEpoch>, retainEpoch: Long? = null) {
        // Once metadata is retained, a different retention target throws; each page holds 1 to 8
        // epochs.
        require(retainEpoch == null || retained == null || retained!!.epoch == retainEpoch)
        require(page.size in 1..8)
        for (metadata in page) {
            // Each entry must be exactly the next epoch: after verifiedThrough 4, page [5, 6]
            // passes and page [6] throws encryption_epoch_gap.
            require(metadata.epoch == verifiedThrough + 1) { "encryption_epoch_gap" }
            verify(metadata)
            if (retainEpoch != null && metadata.epoch == retainEpoch) retained = metadata
        }
    }

    private fun verify(metadata: PublicAccountEpoch) {
        require(metadata.owner == owner)
        // Epochs above the approved epoch are rejected outright.
        current?.let { retainedCopy ->
            require(metadata.epoch <= retainedCopy.epoch)
            // The current epoch's public data must match the approved keys exactly.
            require(
                metadata.epoch < retainedCopy.epoch ||
                    (metadata.encryption.fingerprint == retainedCopy.encryption.fingerprint &&
                        metadata.signing.fingerprint == retainedCopy.signing.fingerprint &&
                        metadata.certificate == retainedCopy.certificate)
            )
        }
        // verifiedThrough moves only after chain.accept returns; maxOf keeps it from dropping when
        // restore re-verifies an earlier epoch such as 1.
        chain.accept(metadata)
        verifiedThrough = maxOf(verifiedThrough, metadata.epoch)
    }

    /**
     * Field-wise comparison used by restore to confirm that the metadata it was given is the copy
     * retained during paging.
     */
    private fun PublicAccountEpoch.same(other: PublicAccountEpoch) =
        owner == other.owner &&
            epoch == other.epoch &&
            encryption.fingerprint == other.encryption.fingerprint &&
            signing.fingerprint == other.signing.fingerprint &&
            certificate == other.certificate
}
