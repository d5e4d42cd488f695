/*
 * Answers Smack's disco#info lookups locally for one room and its service domain, so MUC
 * operations see a text conference room and service without asking the server. Both answers are
 * built result IQs advertising the MUC feature with a conference identity. Every other entity gets
 * null, which leaves the manager to its normal lookup.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smackx.disco.DiscoInfoLookupShortcutMechanism
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager
import org.jivesoftware.smackx.disco.packet.DiscoverInfo
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.Jid

/**
 * Registered under the name "workaround" with priority 100.
 */
private class WorkaroundDiscoInfoShortcut(private val jid: EntityBareJid) : DiscoInfoLookupShortcutMechanism("workaround", 100) {
        override fun getDiscoverInfoByUser(manager: ServiceDiscoveryManager, entityID: Jid): DiscoverInfo? {
            // Direct match: the JID we're looking for
            if (entityID == jid) {
                val builder = DiscoverInfo.builder("fake-info")
                builder.from(entityID)
                builder.ofType(IQ.Type.result)
                builder.addFeature("http://jabber.org/protocol/muc")
                builder.addIdentity(DiscoverInfo.Identity("conference", "Room", "text"))
                return builder.build()
            }
            
            // Provide fake disco#info for the MUC service domain so Smack doesn't query the server
            if (entityID.domain == jid.domain && !entityID.hasLocalpart()) {
                val builder = DiscoverInfo.builder("fake-info")
                builder.from(entityID)
                builder.ofType(IQ.Type.result)
                builder.addFeature("http://jabber.org/protocol/muc")
                builder.addIdentity(DiscoverInfo.Identity("conference", "MUC Service", "text"))
                return builder.build()
            }
            
            return null
        }
    }
