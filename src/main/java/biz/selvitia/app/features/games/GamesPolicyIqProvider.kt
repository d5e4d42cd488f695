/*
 * Turns the reply's enabled and revision attributes into a GamesPolicyIq.
 */
package biz.selvitia.app.features.games

import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.xml.XmlPullParser

class GamesPolicyIqProvider : IQProvider<GamesPolicyIq>() {
    override fun parse(p: XmlPullParser, depth: Int, env: XmlEnvironment?): GamesPolicyIq {
        val policy = parseGamesPolicy(p.getAttributeValue("", "enabled"), p.getAttributeValue("", "revision"))
        // Skips any child content up to this element's own end tag, leaving the parser there.
        while (p.next() != XmlPullParser.Event.END_ELEMENT || p.depth != depth) {}
        return GamesPolicyIq(policy = policy)
    }
}
