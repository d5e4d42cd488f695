/*
 * Parses a disco#items query result into a DiscoverItems. It reads the query's node, each direct
 * child item and at most one result set management paging set, and rejects oversized, duplicated
 * or cut-off responses with IllegalStateException. The parse loop walks pull-parser events until
 * the end tag at the starting depth, acting only on start tags one level below it. Calling the
 * companion's register installs this provider for the query element in the disco#items namespace,
 * so incoming item lists go through it from then on.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser
import org.jivesoftware.smackx.disco.packet.DiscoverItems
import org.jivesoftware.smackx.rsm.packet.RSMSet
import org.jivesoftware.smackx.rsm.provider.RSMSetProvider
import org.jxmpp.jid.impl.JidCreate

/**
 * disco#items IQProvider that caps the number of items and accepts a single RSM paging set.
 */
class PagedDiscoItemsProvider : IQProvider<DiscoverItems>() {

    /**
     * Expects the parser to sit on the query start tag at initialDepth, and either returns after
     * the query's closing tag or throws.
     */
    override fun parse(
        parser: XmlPullParser,
        initialDepth: Int,
        xmlEnvironment: XmlEnvironment?,
    ): DiscoverItems? {
        val discoverItems = DiscoverItems()
        var itemCount = 0

        // The node is read before the first next() call, while the parser is still on the query
        // tag, and stays null when the attribute is absent.
        discoverItems.node = parser.getAttributeValue("", "node")

        while (true) {
            when (parser.next()) {
                XmlPullParser.Event.START_ELEMENT -> {
                    // Only direct children of query are handled; elements nested deeper, such as
                    // content inside an item, are skipped here.
                    if (parser.depth != initialDepth + 1) {
                        continue
                    }

                    when {
                        parser.name == "item" && parser.namespace == DiscoverItems.NAMESPACE -> {
                            // The count rises before the check, so 4096 items pass and the 4097th
                            // makes parsing fail with disco_item_limit.
                            itemCount++
                            if (itemCount > 4096) {
                                throw IllegalStateException("disco_item_limit")
                                return null
                            }

                            // An item without a jid attribute fails the whole parse, while name,
                            // node and action stay optional and may be null.
                            val jidString = parser.getAttributeValue("", "jid")
                                ?: run {
                                    throw IllegalStateException(
                                        "Required value was null.",
                                    )
                                    return null
                                }
                            val item = DiscoverItems.Item(JidCreate.from(jidString))
                            item.name = parser.getAttributeValue("", "name")
                            item.node = parser.getAttributeValue("", "node")
                            item.action = parser.getAttributeValue("", "action")
                            discoverItems.addItem(item)
                        }
                        parser.name == RSMSet.ELEMENT && parser.namespace == RSMSet.NAMESPACE -> {
                            // A set already attached means this is a second paging set at this
                            // level, which is rejected as duplicate_discovery_cursor.
                            if (RSMSet.from(discoverItems) != null) {
                                throw IllegalStateException("duplicate_discovery_cursor")
                                return null
                            }
                            discoverItems.addExtension(RSMSetProvider.INSTANCE.parse(parser))
                        }
                    }
                }
                XmlPullParser.Event.END_ELEMENT -> {
                    // Only the end tag at the starting depth, the query's own, ends the loop;
                    // inner end tags are passed over.
                    if (parser.depth == initialDepth) {
                        return discoverItems
                    }
                }
                XmlPullParser.Event.END_DOCUMENT -> {
                    // Input ran out before the query closed, so the response is treated as
                    // truncated.
                    throw IllegalStateException("truncated_discovery_response")
                    return null
                }
                else -> Unit
            }
        }
    }

    companion object {
        /**
         * Repeat calls are harmless because a call that finds this provider already installed does
         * nothing; otherwise it replaces whatever provider held that element and namespace.
         */
        @Suppress("unused")
        @Synchronized
        fun register() {
            val existing = ProviderManager.getIQProvider("query", DiscoverItems.NAMESPACE)
            if (existing is PagedDiscoItemsProvider) {
                return
            }
            ProviderManager.addIQProvider("query", DiscoverItems.NAMESPACE, PagedDiscoItemsProvider())
        }
    }
}
