package biz.selvitia.app.features.security.rooms

/**
 * Generated equals and hashCode still compare the public key even though toString leaves it out.
 */
data class PrivateRoomMember(
    val account: String,
    val epoch: Long,
    val encryptionFingerprint: String,
    val signingFingerprint: String,
    val encryptionPublicKey: String,
) {
    // The public key is left out of the string form.
    override fun toString(): String =
        "PrivateRoomMember(account=$account, epoch=$epoch, encryptionFingerprint=$encryptionFingerprint, " +
            "signingFingerprint=$signingFingerprint)"
}
