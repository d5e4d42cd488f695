/*
 * Builds an encryption session binding workflow around one XMPP connection and runs its bind step,
 * returning the binding it yields. The control service never holds the connection directly. It
 * gets a lambda that hands out the connection only while isCurrent() is true and null otherwise.
 * The same isCurrent check goes to the workflow, and keys come from a protected file store opened
 * with the manager's context.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.account.EncryptionSessionBinding
import biz.selvitia.app.features.security.account.EncryptionSessionBindingWorkflow
import biz.selvitia.app.features.security.account.XmppAccountEncryptionRemote
import biz.selvitia.app.features.security.control.EncryptionControlService
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore

import org.jivesoftware.smack.AbstractXMPPConnection

private suspend fun XmppManager.bindEncryptionSession(
    owner: String,
    active: AbstractXMPPConnection,
    isCurrent: () -> Boolean,
): EncryptionSessionBinding {
    return EncryptionSessionBindingWorkflow(
        remote = XmppAccountEncryptionRemote(
            owner = owner,
            controls = EncryptionControlService(
                connection = { connectionIfReady(active, isCurrent) },
            ),
        ),
        repository = EncryptionKeyRepository(ProtectedKeyFileStore(context)),
        isCurrent = isCurrent,
    ).bind()
}

/**
 * isCurrent is checked again on every call, so a connection that stops being current yields null
 * from then on.
 */
private fun connectionIfReady(
    connection: AbstractXMPPConnection,
    isCurrent: () -> Boolean,
): AbstractXMPPConnection? {
    return connection.takeIf { isCurrent() }
}
