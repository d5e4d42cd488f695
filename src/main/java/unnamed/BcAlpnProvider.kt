/*
 * Bouncy Castle JSSE variant of AlpnSocketAdapter: support comes from BouncyCastleAvailability,
 * the negotiated protocol is read from the socket cast to BCSSLSocket, and protocol setup edits
 * that socket's parameters only when hasUsableAlpn returns true.
 */
package unnamed

import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket

class BcAlpnProvider : AlpnSocketAdapter {
    companion object {
        @JvmField
        val INSTANCE = BcAdapterFactory()
    }

    override fun supportsAlpn(): Boolean {
        return BouncyCastleAvailability.isAvailable
    }

    override fun getAlpnProtocol(socket: SSLSocket): String? {
        // Any SSLSocket that is not a BCSSLSocket fails this cast with ClassCastException.
        val applicationProtocol = (socket as BCSSLSocket).applicationProtocol
        // Null and empty both become null, so callers need to check only for null.
        return if (applicationProtocol == null || applicationProtocol == "") null else applicationProtocol
    }

    override fun hasUsableAlpn(socket: SSLSocket): Boolean {
        return false
    }

    override fun setAlpnProtocols(socket: SSLSocket, protocol: String?, list: List<String>) {
        if (hasUsableAlpn(socket)) {
            val bcSocket = socket as BCSSLSocket
            val parameters = bcSocket.parameters
            val unit = Unit2.instance
            parameters.setApplicationProtocols(DeviceCodecHelper.protocolsToStrings(list).toTypedArray())
            bcSocket.parameters = parameters
        }
    }
}
