/*
 * Runs one of nine deferred actions chosen by caseIndex, casting owner, firstArg and secondArg to
 * the types that branch expects, so a mismatched argument throws ClassCastException. Branches
 * relocate a rect for bring-into-view, clean certificate chains, drain visible relocation
 * requests, build holder objects from state values, launch sheet animations after a confirm check,
 * and handle a newly added WebRTC track. The result is the branch's value, or Unit where a branch
 * acts only by side effect.
 */
package unnamed

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize
import java.security.cert.X509Certificate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import livekit.org.webrtc.MediaStream
import livekit.org.webrtc.RtpReceiver

class DeferredActionLambda(
  val caseIndex: Int,
  val owner: Any,
  val firstArg: Any,
  val secondArg: Any,
) : Function0<Any?> {

  override fun invoke(): Any? {
    return when (caseIndex) {
      0 -> {
        val scope = owner as LayoutTracker
        // A null from findRect makes the branch yield null; otherwise the rect is shifted by the
        // negated relocation offset, so an offset of (0, 30) moves it up 30 pixels.
        LayoutTracker.findRect(scope, firstArg as LayoutCoordinates, secondArg as () -> Rect?)?.let {
          val controller = scope.controller
          if (controller.viewportSize != IntSize.Zero) {
            it.translate(-controller.relocationOffset(it, controller.viewportSize))
          } else {
            // A zero viewport size means no layout has happened, so no offset can be computed and
            // null is returned.
            Logger3.fail(
              "Expected BringIntoViewRequester to not be used before parents are placed."
            )
            null
          }
        }
      }

      1 -> {
        val holder = owner as MessageViewHolder
        var raw = firstArg as List<*>
        // The cleaned chain replaces the input only when a cleaner exists and returns non-null;
        // otherwise the original list is cast as is.
        holder.chainCleaner?.cleanChain(raw, secondArg as String)?.also { raw = it }
        raw.map { item ->
          (item as X509Certificate)
        }
      }

      2 -> {
        val controller = owner as BluetoothSessionController
        val manager = controller.requests
        // Requests are taken from the end; each with a null or fully visible rect is removed and
        // resumed, stopping at the first hidden one or an empty list.
        while (true) {
          val list = manager.items
          if (!list.isNotEmpty()) break

          val entity = list.last() as ChangeListener
          val rect = entity.rectProvider.invoke() as Rect?
          // Stop at the first request whose rect is not yet fully visible
          if (
            rect != null && !controller.isFullyVisible(rect, controller.viewportSize)
          ) {
            break
          }
          val request =
            SharedHelpers.removeFromEnd(1, list) as ChangeListener
          request.continuation.resumeWith(Result.success(Unit))
        }
        // Focus tracking is dropped once the focused bounds are fully on screen.
        if (controller.trackingFocus) {
          val result: Rect? = controller.focusedBounds()
          if (result != null && controller.isFullyVisible(result, controller.viewportSize)) {
            controller.trackingFocus = false
          }
        }
        (firstArg as DeferredHolder)
          .value = BluetoothSessionController.scrollDelta(controller, secondArg as ScrollAnimationState)
        Unit
      }

      3 -> {
        FunctionHolder(
          (owner as State<Function4<*, *, *, *, *>>).value.let {
            it
          },
          (firstArg as State<Function1<*, *>>).value.let {
            it
          },
          ((secondArg as Function0<*>).invoke() as Number).toInt()
        )
      }

      4 -> {
        val state = owner as State<NotificationsAwaiter>
        val value = state.value
        val keyprefix = firstArg as SuspendAnimationScope
        val range = KeyIndexMap(keyprefix.position.nearestRange.value as IntRange, value)
        ComposableBox(
          keyprefix,
          value,
          secondArg as ItemScope,
          range
        )
      }

      5 -> {
        val holder = owner as AnimatedFloatHolder
        // The animation launches only if the Hidden target is confirmed; when it completes for any
        // reason, the completion lambda runs with secondArg.
        if (
          holder.draggableState.confirmValueChange
            .invoke(ScopeHolder.Hidden) as Boolean
        ) {
          val coroutineScope = firstArg as CoroutineScope
          val fubar = coroutineScope.launch(block = HolderAnimationLambda(holder, null, 3))
          fubar.invokeOnCompletion(
            HolderCompletionLambda(holder, secondArg as Function0<*>, 0)
          )
        }
        Unit
      }

      6 -> {
        val holder = owner as AnimatedFloatHolder
        val aBoolean = holder.draggableState
          .confirmValueChange
          .invoke(ScopeHolder.Expanded) as Boolean
        if (aBoolean) {
          val coroutineScope = firstArg as CoroutineScope
          val field = secondArg as AnimatedFloatHolder
          coroutineScope.launch(block = HolderAnimationLambda(field, null, 4))
        }
        // Returns true whether or not the Expanded change was confirmed.
        true
      }

      7 -> {
        val container = owner as MessageViewHolder
        // The !! throws when no chain cleaner is set, unlike branch 1, which falls back to the raw
        // list.
        container.chainCleaner!!.cleanChain(
          (firstArg as ListSource).certificates(),
          (secondArg as ConnectionAddress).url.host
        )
      }

      else -> {
        val packages = secondArg as Array<MediaStream>

        val receiver = owner as RtpReceiver
        // Nothing happens when receiver.b or the session listener is null.
        receiver.b?.let {
          if (Level.VERBOSE >= LogConfig.minLevel) {
            LogSink.log(
              Level.VERBOSE,
              null,
              "onAddTrack: ${it.f()}, ${it.e()}, ${
                packages.fold("") { acc, stream -> acc + ", " + stream }
              }"
            )
          }
          val roomService =
            (firstArg as PeerConnectionObserver).session.listener ?: return@let
          // With no streams there is no id to find a participant, so the track is only logged and
          // skipped.
          if (packages.isEmpty()) {
            if (Level.INFO >= LogConfig.minLevel) {
              LogSink.log(
                Level.INFO,
                null,
                "add track with empty streams?"
              )
            }
            return@let
          }
          val packageSid = packages.first().b()
          // The stream id has the form "participantSid|trackSid"
          val parts = packageSid.split('|')
          // For example "a|TRb" gives participant "a" and track "TRb"; "a|b" keeps participant "a"
          // but, lacking the TR prefix, the track id falls back to e() of receiver.b; an id with
          // no bar or several bars is used whole as the participant sid.
          val (packageId, trackId) = if (parts.size != 2) {
            Pair<String, String?>(packageSid, null)
          } else {
            Pair<String, String?>(parts[0], parts[1])
          }
          val fallbackTrackId = it.e()
          val mediaTrackId =
            if (trackId == null || !trackId.startsWith("TR")) fallbackTrackId else trackId
          val participant = roomService.participantForSid(packageId) as? TrackParticipant
          if (participant == null) {
            if (Level.ERROR >= LogConfig.minLevel) {
              LogSink.log(
                Level.ERROR,
                null,
                "Tried to add a track for a participant that is not present. sid: $packageId"
              )
            }
          } else {
            val dataStream =
              roomService.engine.z
            val build = DispatchLambda2(20, dataStream, receiver)
            val autoManageVideo = roomService.autoManageVideo
            participant.addTrack(
              it,
              mediaTrackId,
              build,
              receiver,
              autoManageVideo,
              20
            )
          }
        }
        Unit
      }
    }
  }
}
