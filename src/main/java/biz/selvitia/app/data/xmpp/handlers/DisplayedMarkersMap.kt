package biz.selvitia.app.data.xmpp.handlers

import java.util.LinkedHashMap

/**
 * Bounded access-ordered map of message ids for which a displayed marker was already emitted.
 * Once it holds more than 256 entries, the least recently accessed one is evicted.
 */
private class DisplayedMarkersMap : LinkedHashMap<String, String>(64, 0.75f, true) {
    /**
     * Runs after every insert, so the map never stays above 256 entries.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, String>?): Boolean = size > 256
}
