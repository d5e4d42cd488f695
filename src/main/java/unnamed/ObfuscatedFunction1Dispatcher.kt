/*
 * Implements a one-argument function whose behaviour is fixed at construction by kind. invoke
 * casts the stored receiver and captured values and the call argument to the types its branch
 * expects, passes all three to a static helper, and returns whatever that helper returns. The same
 * class therefore serves as DAO write callbacks, Compose list, draw and effect content, text input
 * handlers and XMPP handlers. Its receiver and captured values are set once and never change, so
 * every call for one instance goes to the same helper with the same first two arguments.
 */
package unnamed

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.drawscope.DrawScope
import biz.selvitia.app.core.util.concurrency.DiscoveryPage
import biz.selvitia.app.data.local.dao.RoomInvitationDao_Impl
import biz.selvitia.app.data.local.dao.RoomPreferenceDao_Impl
import biz.selvitia.app.data.local.dao.SavedRoomDao_Impl
import biz.selvitia.app.data.xmpp.handlers.XmppDiscoveryHandler
import biz.selvitia.app.data.xmpp.handlers.XmppMediaHandler
import biz.selvitia.app.data.xmpp.handlers.XmppMucHandler
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt
import biz.selvitia.app.features.admin.RoomRestrictionsState
import biz.selvitia.app.features.chat.components.YouTubeComposePlayerKt
import biz.selvitia.app.features.chat.components.YouTubePlaybackSession
import biz.selvitia.app.features.chat.ignore.RoomIgnoreCache
import biz.selvitia.app.features.chat.ignore.RoomIgnoreDao_Impl
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.RoomInvitation
import biz.selvitia.app.features.chat.model.RoomPreference
import biz.selvitia.app.features.chat.model.SavedRoom
import biz.selvitia.app.features.roster.RosterScreenKt
import biz.selvitia.app.features.roster.RosterViewModel
import biz.selvitia.app.features.safety.SafetyScreenKt
import biz.selvitia.app.features.safety.SafetyViewModel
import biz.selvitia.app.features.scenes.SceneMotionKt
import biz.selvitia.app.features.scenes.SceneVisualsKt
import biz.selvitia.app.features.security.rooms.RoomEpochDraftStore
import biz.selvitia.app.features.security.ui.VerifiedEncryptedAttachmentsKt
import biz.selvitia.app.features.wallet.WalletScreenKt
import biz.selvitia.app.features.wallet.WalletViewModel
import biz.selvitia.app.features.xo.XoAdminHomeScreenKt
import java.io.File
import kotlin.jvm.internal.Ref
import kotlin.sequences.`SequencesKt___SequencesKt$minus$1`
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityFullJid

/**
 * Function1 that forwards invoke(p1) to one of several static helpers chosen by [kind],
 * passing [receiver] and [captured] along with the argument.
 */
class ObfuscatedFunction1Dispatcher(
    val kind: Int,
    val receiver: Any?,
    val captured: Any?
) : Function1<Any?, Any?> {

    /**
     * Every branch casts all three values before calling its helper. If a kind is paired with
     * values of other types, the call fails with ClassCastException instead of running the helper.
     */
    override fun invoke(p1: Any?): Any? {
        // Any kind not listed, including negative values and values above 21, falls to the else
        // branch, which attaches the YouTube player.
        return when (kind) {
            // Kinds 0 to 4 and 11 run a DAO operation on the database connection given as the
            // argument. The captured list, cache, id or entity supplies the data for that
            // operation.
            0 -> RoomIgnoreDao_Impl.writeAll(receiver as RoomIgnoreDao_Impl, captured as List<*>, p1 as DbConnection)
            1 -> RoomIgnoreDao_Impl.writeCache(receiver as RoomIgnoreDao_Impl, captured as RoomIgnoreCache, p1 as DbConnection)
            2 -> RoomInvitationDao_Impl.executeForId(receiver as RoomInvitationDao_Impl, captured as String, p1 as DbConnection)
            3 -> RoomInvitationDao_Impl.writeInvitation(receiver as RoomInvitationDao_Impl, captured as RoomInvitation, p1 as DbConnection)
            4 -> RoomPreferenceDao_Impl.writePreference(receiver as RoomPreferenceDao_Impl, captured as RoomPreference, p1 as DbConnection)
            // Kinds 5, 10 and 21 fill the list scope passed at call time, using state or a
            // callback captured at construction.
            5 -> RoomRestrictionsScreensKt.restrictionsListContent(receiver as RoomRestrictionsState, captured as Function1<*, *>, p1 as ListScope)
            // Kinds 6, 7 and 16 take the typed text as the argument. They pair it with a captured
            // MutableState<String> and with either a view model or a callback.
            6 -> RosterScreenKt.handleRosterInput(receiver as RosterViewModel, captured as MutableState<String>, p1 as String)
            7 -> RosterScreenKt.handleRosterCallbackInput(receiver as Function3<*, *, *, *>, captured as MutableState<String>, p1 as String)
            8 -> RosterScreenKt.handleRosterMessage(receiver as RosterViewModel, captured as Function3<*, *, *, *>, p1 as ChatMessage)
            9 -> SafetyScreenKt.handleSafetyMap(receiver as SafetyViewModel, captured as MutableState<*>, p1 as Map<*, *>)
            10 -> SafetyScreenKt.safetyListContent(receiver as SafetyViewModel, captured as State<*>, p1 as ListScope)
            11 -> SavedRoomDao_Impl.writeSavedRoom(receiver as SavedRoomDao_Impl, captured as SavedRoom, p1 as DbConnection)
            // Kinds 12 and else take a DisposableEffectScope, so they run as effect bodies. Kind
            // 13 draws into the DrawScope it receives.
            12 -> SceneMotionKt.sceneMotionEffect(receiver as SceneMotionState, captured as MutableState<*>, p1 as DisposableEffectScope)
            13 -> SceneVisualsKt.drawSceneVisuals(receiver as MutableState<*>, captured as List<*>, p1 as DrawScope)
            // Kind 14 passes captured and the argument on without casting them; only the receiver
            // must be a Ref.BooleanRef.
            14 -> `SequencesKt___SequencesKt$minus$1`.a(receiver as Ref.BooleanRef, captured, p1)
            // The file is opened with the Context supplied at call time, not with one captured at
            // construction.
            15 -> VerifiedEncryptedAttachmentsKt.openAttachmentFile(receiver as File, captured as MutableState<*>, p1 as Context)
            16 -> WalletScreenKt.handleWalletInput(receiver as WalletViewModel, captured as MutableState<String>, p1 as String)
            // Kinds 17 to 19 pair a captured connection or room with the page, failure or occupant
            // address given as the argument.
            17 -> XmppDiscoveryHandler.handleDiscoveryPage(receiver as XmppDiscoveryHandler, captured as AbstractXMPPConnection, p1 as DiscoveryPage)
            18 -> XmppMediaHandler.handleMediaFailure(receiver as XmppMediaHandler, captured as AbstractXMPPConnection, p1 as Throwable)
            19 -> XmppMucHandler.findLiveOccupant(receiver as XmppMucHandler, captured as MultiUserChat, p1 as EntityFullJid)
            // For kind 20 the receiver is a RoomEpochDraftStore, not an XmppMucHandler, and both
            // remaining values are strings.
            20 -> XmppMucHandler.handleEpochDraft(receiver as RoomEpochDraftStore, captured as String, p1 as String)
            21 -> XoAdminHomeScreenKt.adminHomeListContent(receiver as State<*>, captured as Function1<*, *>, p1 as ListScope)
            else -> YouTubeComposePlayerKt.attachPlayer(receiver as YouTubePlaybackSession, captured as FrameLayout, p1 as DisposableEffectScope)
        }
    }
}
