/*
 * Assembles a contact trust import workflow from the supplied account remote and fresh storage
 * objects for the given context.
 */
package biz.selvitia.app.features.security.ui

import android.content.Context
import biz.selvitia.app.features.security.account.XmppAccountEncryptionRemote
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore
import biz.selvitia.app.features.security.peers.ContactTrustImportWorkflow
import biz.selvitia.app.features.security.peers.PeerTrustStore

internal suspend fun createImportWorkflow(
    context: Context,
    remote: XmppAccountEncryptionRemote
): ContactTrustImportWorkflow {
    // Unlike export, the workflow gets no direct file store; it reaches this one only through the
    // key repository and the trust store, which share it.
    val fileStore = ProtectedKeyFileStore(context)
    val keyRepository = EncryptionKeyRepository(fileStore)
    return ContactTrustImportWorkflow(
        remote,
        keyRepository,
        PeerTrustStore(fileStore, keyRepository)
    )
}
