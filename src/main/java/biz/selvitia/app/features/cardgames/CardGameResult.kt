/*
 * Renders the result card only when cardGameResultPresentation yields a notice, and nothing
 * otherwise.
 */
package biz.selvitia.app.features.cardgames

import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.RoomServiceReply

@Composable
fun CardGameResult(game: CardGame, reply: RoomServiceReply) {
    cardGameResultPresentation(game, reply)?.let { notice ->
        RoomGameResultCard(notice)
    }
}
