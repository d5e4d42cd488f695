/*
 * Asks the server through an IQ get what access the account has to an audio feature, and to one
 * room when the feature is Stage. It then builds an AudioFeatureAccess from the reply's
 * attributes, stamped with the current time in epoch seconds. After the reply arrives it checks
 * the session again and falls back to hidden access if anything changed.
 */
package biz.selvitia.app.features.audio

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

internal suspend fun request(
    captured: AudioPolicyBinding,
    connection: AbstractXMPPConnection,
    current: () -> AudioPolicyBinding?,
    room: String,
    nowSeconds: () -> Long,
): AudioFeatureAccess {
    require(captured.host == connection.xmppServiceDomain.toString() &&
        captured.account == connection.user?.asBareJid()?.toString()
    )
    require(connection.isAuthenticated && current() == captured)
    // A room is given exactly for stage access.
    require((captured.feature == AudioFeature.Stage) == room.isNotEmpty() &&
        room.length <= 512 && '/' !in room
    )
    AudioAccessIq.register()
    val query = AudioAccessIq(captured.feature, room).apply {
        type = IQ.Type.get
        to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
    }
    // The reply is awaited for at most 12,000 ms; a timeout or an error IQ throws instead of
    // returning.
    val response = connection.createStanzaCollectorAndSend(query).nextResultOrThrow<AudioAccessIq>(12_000L)
    // If the binding was cleared while waiting, the result is hidden for the captured binding. If
    // authentication was lost or the account changed, it is hidden for the newer binding instead.
    val afterReply = current() ?: return AudioFeatureAccess.hidden(captured)
    if (!connection.isAuthenticated || connection.user?.asBareJid()?.toString() != captured.account)
        return AudioFeatureAccess.hidden(afterReply)
    // Both the captured and the current binding are passed, along with the requested room, so
    // fromServer can compare them with the reply.
    return AudioFeatureAccess.fromServer(
        captured = captured,
        current = afterReply,
        xml = response.attributes,
        validatedAtEpochSeconds = nowSeconds(),
        expectedRoom = room,
    )
}
