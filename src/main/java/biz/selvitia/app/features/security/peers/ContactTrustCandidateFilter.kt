/*
 * Decides whether a peer address may be offered as a contact-transfer candidate. The address must
 * be a bare address on the owner's domain, must differ from the owner and must not be a platform
 * notice.
 */
package biz.selvitia.app.features.security.peers

import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.features.security.crypto.SecureMessageContext
import org.jxmpp.jid.impl.JidCreate

object ContactTrustCandidateFilter {
    fun accepts(owner: String, peer: String): Boolean {
        if (peer == owner || '@' !in peer || '/' in peer) return false
        if (PlatformConversation.isPlatformNotice(peer)) return false
        if (peer.substringAfter('@') != owner.substringAfter('@')) return false
        // Any exception from building the message context or parsing the address yields false, and
        // the equality test rejects any address the parser rewrites.
        return runCatching {
            SecureMessageContext(owner, peer, "contact-transfer-candidate")
            JidCreate.entityBareFrom(peer).toString() == peer
        }.getOrDefault(false)
    }
}
