/*
 * Packs many different one-argument callbacks into one function class: the receiver captured at
 * construction and the argument given at call time are routed to a target chosen by kind. Each
 * branch casts both values to the exact types its target takes and returns whatever that target
 * returns. A receiver or argument of the wrong type for its kind therefore fails with
 * ClassCastException when invoke runs, not when the object is built.
 */
package unnamed

import android.content.Context
import android.view.View
import android.webkit.WebView

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.text.TextRange
import androidx.room.AmbiguousColumnResolver
import androidx.room.CoroutinesRoom
import androidx.room.RoomConnectionManager
import androidx.room.RoomSQLiteQuery
import androidx.room.support.AutoClosingRoomOpenHelper

import biz.selvitia.app.MainActivity
import biz.selvitia.app.core.util.concurrency.ConflatedRequest
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge
import biz.selvitia.app.data.xmpp.handlers.ContactActionGate
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement
import biz.selvitia.app.features.audio.AudioStageUiState
import biz.selvitia.app.features.audio.RoomAudioStageAdminScreenKt
import biz.selvitia.app.features.cardgames.CardGameViewModel
import biz.selvitia.app.features.chat.components.ChatInputKt
import biz.selvitia.app.features.chess.ChessRoutesKt
import biz.selvitia.app.features.flashes.RoomFlashViewersScreenKt
import biz.selvitia.app.features.flashes.RoomFlashViewersState
import biz.selvitia.app.features.games.GameWebHost
import biz.selvitia.app.features.games.GamesWorkspaceKt
import biz.selvitia.app.features.messageactions.MessageActionComposerKt
import biz.selvitia.app.features.roomactivity.DrawingRoomController
import biz.selvitia.app.features.roomactivity.DrawingRoomPanelKt
import biz.selvitia.app.features.roster.RoomOccupantsPreview
import biz.selvitia.app.features.roster.RosterScreenKt
import biz.selvitia.app.features.roster.components.RoomCaptchaDialogKt
import biz.selvitia.app.features.scenes.SceneStudioScreenKt
import biz.selvitia.app.features.security.account.EncryptionEnrollmentController
import biz.selvitia.app.features.security.peers.PeerTrustStore
import biz.selvitia.app.features.security.peers.TrustedPeerEpoch
import biz.selvitia.app.features.security.ui.EncryptionSetupDialogKt
import biz.selvitia.app.features.security.ui.SensitiveDialogAutofillKt

import java.io.IOException
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture

import kotlin.collections.AbstractCollection
import kotlin.collections.AbstractMap
import kotlin.jvm.internal.Ref
import kotlin.sequences.`SequencesKt___SequencesKt$minus$2`
import kotlin.text.`MatcherMatchResult$groups$1`

import kotlinx.coroutines.channels.BroadcastKt
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.future.FutureKt

/**
 * receiver is stored untyped and kind is not checked at construction; the pairing of the two is
 * only tested, by the casts, when invoke runs.
 */
class DelegatingFunction1(
    private val receiver: Any?,
    private val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        // Kind values 0 through 28 each select one branch; every other value, negative ones
        // included, falls to the final else branch, which treats the receiver as an Array<Any?>.
        return when (kind) {
            0 -> AbstractCollection.g(receiver as AbstractCollection<*>, p1)
            1 -> AbstractMap.a(receiver as AbstractMap<*, *>, p1 as Map.Entry<*, *>)
            2 -> AmbiguousColumnResolver.c(receiver as Ref.ObjectRef<*>, p1 as List<*>)
            3 -> AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.z(receiver as Locale, p1 as ObserverCallback)
            4 -> BroadcastKt.a(receiver as ReceiveChannel<*>, p1 as Throwable)
            5 -> CardGameViewModel.applyGameState(receiver as CardGameStore, p1 as Map<*, *>)
            // For example, kind 6 with an IntArray receiver and a nullable TextRange calls
            // ChatInputKt.updateSelectionBounds with exactly those two values.
            6 -> ChatInputKt.updateSelectionBounds(receiver as IntArray, p1 as TextRange?)
            7 -> ChessRoutesKt.navigateToRoute(receiver as NavigationHelper, p1 as String)
            8 -> ConflatedRequest.onRequestCompleted(receiver as ConflatedRequest<*>, p1 as Throwable)
            // Unlike most branches, the receiver is passed on uncast, so a receiver of any type
            // gets through to the target here.
            9 -> ContactActionGate.matchesEntry(receiver, p1 as Map.Entry<*, *>)
            10 -> CoroutinesRoom.Companion.a(receiver as Callable<*>, p1 as RoomTransactionContext)
            // Kind 11 is handled inline instead of delegating: the argument is cast to
            // IOException, the receiver's hadError flag is set to true, and Unit is returned, so
            // the failure is recorded as a flag and nothing is thrown from here.
            11 -> {
                val errorState = receiver as ErrorState
                val failure = p1 as IOException
                errorState.hadError = true
                Unit
            }
            12 -> DrawingRoomPanelKt.onTextChanged(receiver as DrawingRoomController, p1 as String)
            // Kinds 13, 18, 22, 27 and 28 take a DisposableEffectScope as their argument; the
            // value each target returns is passed back unchanged as the result of invoke.
            13 -> EncryptionSetupDialogKt.enrollmentDisposableEffect(receiver as EncryptionEnrollmentController, p1 as DisposableEffectScope)
            14 -> FutureKt.a(receiver as CompletableFuture<*>, p1 as Throwable)
            15 -> GamesWorkspaceKt.createGameView(receiver as GameWebHost, p1 as Context)
            16 -> MainActivity.showServerAnnouncement(receiver as MainActivity, p1 as ServerAnnouncement)
            17 -> `MatcherMatchResult$groups$1`.h(receiver as `MatcherMatchResult$groups$1`, p1 as Int?)
            18 -> MessageActionComposerKt.createDisposeCleanup(receiver as Set<*>, p1 as DisposableEffectScope)
            // As with kinds 6 and 17, the argument is cast to a nullable type, so null gets
            // through; branches that cast to a non-null type throw on a null argument instead.
            19 -> PeerTrustStore.recordTrustedEpoch(receiver as PeerTrustStore, p1 as TrustedPeerEpoch?)
            20 -> RoomAudioStageAdminScreenKt.invokeStopOperation(receiver as Function4<*, *, *, *, *>, p1 as AudioStageUiState)
            21 -> RoomCaptchaDialogKt.loadVerificationUrlIfBlank(receiver as RoomCaptchaChallenge, p1 as WebView)
            22 -> RoomCaptchaDialogKt.createWebViewDisposableEffect(receiver as Array<WebView?>, p1 as DisposableEffectScope)
            23 -> RoomConnectionManager.a(receiver as RoomConnectionManager, p1 as ObserverCallback)
            24 -> RoomFlashViewersScreenKt.viewersListContent(receiver as RoomFlashViewersState, p1 as ListItemsScope)
            25 -> RoomSQLiteQuery.c(receiver as RoomSQLiteQuery, p1 as SqlProgram)
            26 -> RosterScreenKt.roomOccupantsPreviewContent(receiver as RoomOccupantsPreview, p1 as ListItemsScope)
            27 -> SceneStudioScreenKt.sceneDisposableEffect(receiver as SnapshotStateMap<*, *>, p1 as DisposableEffectScope)
            28 -> SensitiveDialogAutofillKt.autofillDisposableEffect(receiver as View, p1 as DisposableEffectScope)
            else -> `SequencesKt___SequencesKt$minus$2`.a(receiver as Array<Any?>, p1)
        }
    }
}
