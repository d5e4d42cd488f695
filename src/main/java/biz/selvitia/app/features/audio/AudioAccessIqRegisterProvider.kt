/*
 * Parses the child payload of an audio IQ reply into an AudioAccessIq. Each kind of payload has
 * its own variable, and at most one of them is filled. Plain payloads come straight from their
 * attributes. Stage, candidates and call-history also gather their direct children into capped
 * lists before conversion. The IQ is returned when the parser reaches the end tag at the starting
 * depth. Request and action echoes are skipped, and any other element name fails.
 */
package biz.selvitia.app.features.audio

import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.xml.XmlPullParser

internal class AudioAccessIqRegisterProvider : IQProvider<AudioAccessIq>() {
    override fun parse(
        parser: XmlPullParser,
        depth: Int,
        environment: XmlEnvironment?,
    ): AudioAccessIq {
        // Each variable stays null until its payload element is read; access and rtc become empty
        // maps if absent.
        var access: Map<String, String>? = null
        var rtc: Map<String, String>? = null
        var stage: AudioStageUiState? = null
        var actionResult: AudioStageActionResult? = null
        var candidates: AudioStageCandidates? = null
        var call: VoiceCallWireState? = null
        var callEvents: VoiceCallHistoryPage? = null
        // The loop leaves only by returning at the closing tag or by throwing.
        while (true) when (parser.next()) {
            // A stream that ends before the IQ element closes is an error rather than a partial
            // result.
            XmlPullParser.Event.END_DOCUMENT -> error("Incomplete audio response")
            // Only the end tag at the IQ's own depth finishes parsing; end tags of deeper elements
            // fall through.
            XmlPullParser.Event.END_ELEMENT -> if (parser.depth == depth) return AudioAccessIq(
                attributes = access ?: emptyMap(),
                rtcAttributes = rtc ?: emptyMap(),
                stage = stage,
                actionResult = actionResult,
                candidates = candidates,
                call = call,
                history = callEvents,
            )
            // Only direct children of the IQ element are checked here; grandchildren are handled
            // by the nested loops or ignored.
            XmlPullParser.Event.START_ELEMENT -> if (parser.depth == depth + 1) {
                // Only a single payload element is accepted per response.
                require(parser.namespace == "selvitia:audio:1" && access == null &&
                    stage == null && actionResult == null &&
                    candidates == null && call == null &&
                    rtc == null && callEvents == null
                )
                when (parser.name) {
                    "access" -> access = AudioAccessIq.attributes(parser)
                    "rtc-session" -> rtc = AudioAccessIq.attributes(parser)
                    "stage-action" -> AudioAccessIq.skipActionEcho(parser, "stage-action")
                    "action-result" -> actionResult = AudioAccessIq.parseActionResult(
                        AudioAccessIq.attributes(parser),
                    )
                    "call-action" -> AudioAccessIq.skipActionEcho(parser, "call-action")
                    "call" -> call = AudioAccessIq.parseCall(AudioAccessIq.attributes(parser))
                    "call-history" -> {
                        val attributes = AudioAccessIq.attributes(parser)
                        val events = ArrayList<Map<String, String>>()
                        // Records the depth of call-history so the inner loop stops at its
                        // matching end tag and leaves the parser on it.
                        val historyDepth = parser.depth
                        while (true) {
                            when (parser.next()) {
                                XmlPullParser.Event.END_DOCUMENT -> error("Incomplete call history")
                                XmlPullParser.Event.END_ELEMENT ->
                                    if (parser.depth == historyDepth) break
                                XmlPullParser.Event.START_ELEMENT -> {
                                    // Every element inside call-history must be a direct event
                                    // child in the audio namespace. Nested elements fail, and a
                                    // 51st event throws.
                                    require(parser.depth == historyDepth + 1 &&
                                        parser.name == "event" &&
                                        parser.namespace == "selvitia:audio:1" &&
                                        events.size < 50
                                    )
                                    events.add(AudioAccessIq.attributes(parser))
                                }
                                else -> Unit
                            }
                        }
                        // The history's own attributes and its event maps are kept raw for
                        // VoiceCallHistoryPage to interpret.
                        callEvents = VoiceCallHistoryPage(attributes, events)
                    }
                    "stage" -> {
                        val stageAttributes = AudioAccessIq.attributes(parser)
                        val seats = ArrayList<Map<String, String>>()
                        val stageDepth = parser.depth
                        while (true) {
                            when (parser.next()) {
                                XmlPullParser.Event.END_DOCUMENT -> error("Incomplete audio stage")
                                XmlPullParser.Event.END_ELEMENT ->
                                    if (parser.depth == stageDepth) break
                                XmlPullParser.Event.START_ELEMENT ->
                                    if (parser.depth == stageDepth + 1) {
                                        // Direct children must be seats, and a 21st seat throws;
                                        // elements nested deeper inside a seat are skipped.
                                        require(parser.name == "seat" &&
                                            parser.namespace == "selvitia:audio:1" &&
                                            seats.size < 20
                                        )
                                        seats.add(AudioAccessIq.attributes(parser))
                                    }
                                else -> Unit
                            }
                        }
                        // The stage's attributes and collected seat maps are turned into the UI
                        // state together.
                        stage = AudioAccessIq.parseStage(stageAttributes, seats)
                    }
                    "candidates" -> {
                        val candidateAttributes = AudioAccessIq.attributes(parser)
                        val values = ArrayList<Map<String, String>>()
                        val candidateDepth = parser.depth
                        while (true) {
                            when (parser.next()) {
                                XmlPullParser.Event.END_DOCUMENT -> error("Incomplete stage candidates")
                                XmlPullParser.Event.END_ELEMENT ->
                                    if (parser.depth == candidateDepth) break
                                XmlPullParser.Event.START_ELEMENT ->
                                    if (parser.depth == candidateDepth + 1) {
                                        // Direct children must be candidates, capped at 100; a
                                        // 101st throws.
                                        require(parser.name == "candidate" &&
                                            parser.namespace == "selvitia:audio:1" &&
                                            values.size < 100
                                        )
                                        values.add(AudioAccessIq.attributes(parser))
                                    }
                                else -> Unit
                            }
                        }
                        candidates = AudioAccessIq.parseCandidates(candidateAttributes, values)
                    }
                    else -> error("Unknown audio response")
                }
            }
            else -> Unit
        }
    }
}
