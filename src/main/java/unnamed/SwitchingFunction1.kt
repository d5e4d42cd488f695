/*
 * Wraps one captured target and a case number into a single-argument function. On each invoke, the
 * target and the argument are cast to the types that case needs and forwarded. A target paired
 * with the wrong index surfaces only as a ClassCastException when invoke runs. Any index outside 0
 * to 10 builds the player container from a FrameLayout target and a Context argument.
 */
package unnamed

import android.content.Context
import android.widget.FrameLayout

import androidx.compose.runtime.DisposableEffectScope

import biz.selvitia.app.data.xmpp.handlers.XmppDiscoveryHandler
import biz.selvitia.app.data.xmpp.handlers.XmppFlashHandler
import biz.selvitia.app.data.xmpp.handlers.XmppRosterHandler
import biz.selvitia.app.features.catalog.ServiceCatalogController
import biz.selvitia.app.features.catalog.serviceCatalogDisposableEffect
import biz.selvitia.app.features.chat.components.YouTubePlaybackSession
import biz.selvitia.app.features.chat.components.playerContainerFactory
import biz.selvitia.app.features.chat.components.releaseOnDispose
import biz.selvitia.app.features.security.crypto.ValidatedEpochCache
import biz.selvitia.app.features.security.crypto.ValidatedIdentityCache
import biz.selvitia.app.service.XmppService

import kotlin.reflect.KTypeProjection
import kotlin.jvm.internal.TypeReference
import kotlin.sequences.`SequencesKt___SequencesKt$minus$3`

import org.jxmpp.jid.BareJid
import org.jxmpp.jid.Jid

class SwitchingFunction1(
    @JvmField
    val target: Any?,
    @JvmField
    val caseIndex: Int,
) : (Any?) -> Any? {

    /**
     * Cases 1 and 10 expect a DisposableEffectScope, cases 4 and 5 a map entry, and case 6 a
     * Throwable. In case 8 the target is a BareJid checked against the incoming Jid. Case 0 passes
     * p1 through uncast, so it accepts null. Every other case casts p1 to a non-null type and
     * throws on null.
     */
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> `SequencesKt___SequencesKt$minus$3`.a(target as Collection<*>, p1)
        1 -> serviceCatalogDisposableEffect(target as ServiceCatalogController, p1 as DisposableEffectScope)
        2 -> kotlin.io.a(p1 as String, target as ArrayList<*>)
        3 -> TypeReference.a(target as TypeReference, p1 as KTypeProjection)
        4 -> ValidatedEpochCache.checkEntry(target as ValidatedEpochCache, p1 as Map.Entry<*, *>)
        5 -> ValidatedIdentityCache.checkEntry(target as ValidatedIdentityCache, p1 as Map.Entry<*, *>)
        6 -> XmppDiscoveryHandler.handleDiscoveryError(target as XmppDiscoveryHandler, p1 as Throwable)
        7 -> XmppFlashHandler.handleFlash(target as XmppFlashHandler, p1 as String)
        8 -> XmppRosterHandler.matchesRosterJid(target as BareJid, p1 as Jid)
        9 -> XmppService.requestMaintenanceOnCreate(target as XmppService, p1 as Boolean)
        10 -> releaseOnDispose(target as YouTubePlaybackSession, p1 as DisposableEffectScope)
        else -> playerContainerFactory(target as FrameLayout, p1 as Context)
    }
}
