/*
 * One Function1 that sends its argument, together with a stored receiver, to one of ten targets
 * chosen by caseIndex. Each case casts receiver and p1 to the types its target expects, so a
 * caseIndex paired with the wrong receiver type fails with ClassCastException only when invoked.
 * Indexes 0 to 8 each select one target. Any other value falls through to bindPlayerView, with the
 * receiver as a FrameLayout and p1 as a Context.
 */
package unnamed

import android.content.Context
import android.widget.FrameLayout

import androidx.compose.runtime.DisposableEffectScope

import biz.selvitia.app.data.xmpp.handlers.XmppDiscoveryHandler
import biz.selvitia.app.data.xmpp.handlers.XmppFlashHandler
import biz.selvitia.app.data.xmpp.handlers.XmppRosterHandler
import biz.selvitia.app.features.chat.components.YouTubeComposePlayerKt
import biz.selvitia.app.features.chat.components.YouTubePlaybackSession
import biz.selvitia.app.features.security.crypto.ValidatedEpochCache
import biz.selvitia.app.features.security.crypto.ValidatedIdentityCache
import biz.selvitia.app.service.XmppService

import java.util.ArrayList

import kotlin.io.TextStreamsKt
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection

import org.jxmpp.jid.BareJid
import org.jxmpp.jid.Jid

class LambdaDispatcher(@JvmField val receiver: Any?, @JvmField val caseIndex: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        // Case 0 passes p1 first and the receiver second; every other case passes the receiver
        // first.
        0 -> TextStreamsKt.a(p1 as String, receiver as ArrayList<Any>)
        1 -> TypeReference.a(receiver as TypeReference, p1 as KTypeProjection)
        // Cases 2 and 3 take a map entry and return the cache's isExpiredEntry result for it.
        2 -> ValidatedEpochCache.isExpiredEntry(receiver as ValidatedEpochCache, p1 as Map.Entry<Any, Any>)
        3 -> ValidatedIdentityCache.isExpiredEntry(receiver as ValidatedIdentityCache, p1 as Map.Entry<Any, Any>)
        4 -> XmppDiscoveryHandler.onImmediateError(receiver as XmppDiscoveryHandler, p1 as Throwable)
        5 -> XmppFlashHandler.sanitizeAudience2(receiver as XmppFlashHandler, p1 as String)
        // Here the receiver is a BareJid rather than a handler instance.
        6 -> XmppRosterHandler.matchesBareJid(receiver as BareJid, p1 as Jid)
        7 -> XmppService.requestMaintenance(receiver as XmppService, p1 as Boolean)
        8 -> YouTubeComposePlayerKt.observePlaybackEffect(receiver as YouTubePlaybackSession, p1 as DisposableEffectScope)
        else -> YouTubeComposePlayerKt.bindPlayerView(receiver as FrameLayout, p1 as Context)
    }
}
