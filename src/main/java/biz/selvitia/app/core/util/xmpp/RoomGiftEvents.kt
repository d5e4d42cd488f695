/*
 * Streams gift events for one chat room by combining gifts parsed from incoming headline messages
 * with gifts the signed-in account confirms locally. confirmRoomGift checks its inputs, derives a
 * stable id and publishes the gift into a shared flow. roomGiftEvents restarts on each connection
 * state and filters that flow by account and room. It drops events whose id it has recently seen.
 */
package biz.selvitia.app.core.util.xmpp

import android.util.Base64

import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.gifts.GiftCatalog

import java.security.MessageDigest

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.transformLatest

import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.Message

fun XmppManager.confirmRoomGift(
    account: String,
    room: String,
    code: String,
    requestId: String,
    price: Long,
    artwork: String = code,
    titleAr: String = "",
    titleEn: String = "",
    sceneCode: String = "",
    sceneRevision: Long = 0L
) {
    if (!GiftCatalog.validMedia(sceneCode, sceneRevision)) return
    // Only the account of the current connection may confirm; a missing connection or another
    // account drops the call silently.
    if (connection?.user?.asBareJid()?.toString() != account) return
    if (!RoomGiftDesign.validCode(code) || artwork !in roomGiftPrices) return
    // Prices from 1 to 100,000,000 inclusive pass; zero or negative values are dropped.
    if (price !in 1..100_000_000L) return
    // Hashing "account:requestId" makes the id repeatable, so confirming one request twice yields
    // one id and roomGiftEvents emits it once.
    val digest = MessageDigest.getInstance("SHA-256")
        .digest("$account:$requestId".toByteArray())
    val giftId = Base64.encodeToString(digest, Base64.NO_WRAP)
    // tryEmit never suspends; with replay zero, a gift confirmed while nothing collects is lost.
    confirmedGifts.tryEmit(
        ConfirmedGift(
            account = account,
            room = room,
            event = RoomGiftEvent(
                id = giftId,
                code = code,
                nickname = account.substringBefore('@'),
                price = price,
                artwork = artwork,
                titleAr = titleAr,
                titleEn = titleEn,
                sceneCode = sceneCode,
                sceneRevision = sceneRevision
            )
        )
    )
}

fun XmppManager.roomGiftEvents(room: String): Flow<RoomGiftEvent> =
    connectionState.transformLatest {
        // Without an authenticated connection nothing is emitted until the state changes again.
        val active = connection?.takeIf { it.isAuthenticated } ?: run {
            emitAll(emptyFlow())
            return@transformLatest
        }
        val remote = callbackFlow {
            val listener = StanzaListener { stanza ->
                val message = stanza as? Message ?: return@StanzaListener
                // Stanzas from a replaced or logged-out connection are ignored.
                if (connection !== active || !active.isAuthenticated ||
                    message.type != Message.Type.headline
                ) return@StanzaListener
                val domain = active.user.domain.toString()
                RoomGiftPolicy.parse(message, domain, room)?.let { trySend(it) }
            }
            active.addAsyncStanzaListener(listener, StanzaTypeFilter.MESSAGE)
            // The listener is removed when transformLatest cancels this block on a new state.
            awaitClose { active.removeAsyncStanzaListener(listener) }
        }.buffer(4, onBufferOverflow = BufferOverflow.DROP_OLDEST)
        val account = active.user.asBareJid().toString()
        val local = confirmedGifts
            .filter { it.account == account && it.room == room }
            .map { it.event }

        // Ids are kept in insertion order up to 128; the 129th new id evicts the oldest.
        val seen = linkedSetOf<String>()
        emitAll(
            merge(remote, local).filter { event ->
                seen.add(event.id).also {
                    if (it && seen.size > 128) seen.remove(seen.first())
                }
            }
        )
    }.buffer(4, onBufferOverflow = BufferOverflow.DROP_OLDEST)

/**
 * Replay is zero, so only collectors active at emit time receive a gift.
 */
private val confirmedGifts = MutableSharedFlow<ConfirmedGift>(
    extraBufferCapacity = 4,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
)
