/*
 * Reports a BOSH connection as secure only when it is configured for HTTPS and currently
 * connected, and only when the verifying sender has been initialized and is selected as jbosh's
 * sender through a system property.
 */
package biz.selvitia.app.data.xmpp

import org.jivesoftware.smack.bosh.BOSHConfiguration
import org.jivesoftware.smack.bosh.XMPPBOSHConnection

/** Recognizes only an endpoint that was fully verified by VerifiedBoshHttpsSender. */
internal class SecureBoshConnection(configuration: BOSHConfiguration) :
    XMPPBOSHConnection(configuration) {
    private val https = configuration.isUsingHTTPS && configuration.uri.scheme == "https"

    override fun isSecureConnection(): Boolean {
        return https && isConnected && VerifiedBoshHttpsSender.initialized.get() &&
            System.getProperty("org.igniterealtime.jbosh.HTTPSender") ==
            VerifiedBoshHttpsSender::class.java.name
    }
}
