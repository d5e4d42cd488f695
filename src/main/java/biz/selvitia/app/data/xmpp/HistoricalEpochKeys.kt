/*
 * Loads an account's stored keys for one epoch by first looking up that epoch's canonical
 * fingerprint; either lookup returning null throws IllegalArgumentException.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository

internal suspend fun EncryptionKeyRepository.historicalEpochKeys(
    owner: String,
    epochId: Long,
): AccountEpochKeys {
    val fp = requireNotNull(canonicalEpochFingerprint(owner, epochId))
    return requireNotNull(epoch(owner, epochId, fp))
}
