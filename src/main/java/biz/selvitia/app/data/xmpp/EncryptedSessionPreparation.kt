/*
 * Runs the encryption session binding for one account over one XMPP connection, using keys from
 * protected file storage and a remote gateway built on that connection. The caller's
 * shouldContinue check goes to the workflow and to every connection lookup the control service
 * makes.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.account.EncryptionSessionBinding
import biz.selvitia.app.features.security.account.EncryptionSessionBindingWorkflow
import biz.selvitia.app.features.security.account.XmppAccountEncryptionRemote
import biz.selvitia.app.features.security.control.EncryptionControlService
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore
import org.jivesoftware.smack.AbstractXMPPConnection

internal class EncryptedSessionPreparation(
    private val manager: XmppManager,
    private val owner: String,
    private val active: AbstractXMPPConnection,
) {

    /**
     * Returns the connection only while shouldContinue is true and null otherwise, so control
     * traffic stops once the caller stops the session.
     */
    private fun selectConnection(
        connection: AbstractXMPPConnection?,
        shouldContinue: () -> Boolean,
    ): AbstractXMPPConnection? = connection.takeIf { shouldContinue() }

    suspend operator fun invoke(shouldContinue: () -> Boolean): EncryptionSessionBinding {
        val repository = EncryptionKeyRepository(ProtectedKeyFileStore(manager.context))
        val remoteGateway = XmppAccountEncryptionRemote(
            owner,
            EncryptionControlService(
                connection = { selectConnection(active, shouldContinue) },
            ),
        )
        // The binding's result comes straight from the workflow, which uses the same
        // shouldContinue to decide whether it is still current.
        return EncryptionSessionBindingWorkflow(
            remote = remoteGateway,
            keys = repository,
            current = shouldContinue,
        ).bind()
    }
}
