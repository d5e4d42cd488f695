/*
 * Assembles a contact trust export workflow from a new protected key file store for the given
 * context and the supplied account remote.
 */
package biz.selvitia.app.features.security.ui

import android.content.Context
import biz.selvitia.app.features.security.account.XmppAccountEncryptionRemote
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore
import biz.selvitia.app.features.security.peers.ContactTrustExportWorkflow
import biz.selvitia.app.features.security.peers.PeerTrustStore

internal suspend fun createExportWorkflow(
    context: Context,
    remote: XmppAccountEncryptionRemote
): ContactTrustExportWorkflow {
    // This one file store instance is shared by the key repository, the trust store and the
    // workflow itself, so all three work on the same store object.
    val fileStore = ProtectedKeyFileStore(context)
    val keyRepository = EncryptionKeyRepository(fileStore)
    return ContactTrustExportWorkflow(
        remote,
        keyRepository,
        fileStore,
        PeerTrustStore(fileStore, keyRepository)
    )
}
