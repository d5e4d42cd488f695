/*
 * Implements one suspend function type whose behaviour is fixed by the integer kind passed at
 * construction, so a single class can serve as many different coroutine blocks. Each constructor
 * fills the shared capture and argument slots. invoke then casts those slots, and the incoming
 * parameter p, to the types the selected branch expects, so a kind paired with slots of the wrong
 * type fails with a ClassCastException at the first cast. Any kind outside 0 to 17 falls through
 * to the gesture-settings branch.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.AccessibilityManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import livekit.org.webrtc.MediaStreamTrack
import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.SessionDescription
import java.util.concurrent.atomic.AtomicInteger

/** Several small suspend blocks sharing one class; [kind] selects the block to run. */
class SuspendDispatcherLambda private constructor(
    val kind: Int,
    var label: Int,      // item index compared by kind 17
    var capture: Any?,   // first captured value
    val argument: Any?   // second captured value
) : suspend (Any?) -> Any? {

    /**
     * Fixes kind 17 and stores the selection in capture and the focus requester in argument, which
     * are the two slots that branch reads.
     */
    constructor(selection: SelectionState, label: Int, focusRequester: FocusRequester) :
        this(17, label, selection, focusRequester)

    /**
     * Leaves label at 0, so this constructor suits any kind except 17, where label is compared
     * against the selected index.
     */
    constructor(capture: Any?, argument: Any?, kind: Int) : this(kind, 0, capture, argument)

    /**
     * Leaves capture null, so only branches that never read capture work with it; kind 14 is the
     * exception, since a null notice simply returns Unit.
     */
    constructor(argument: Any?, kind: Int) : this(kind, 0, null, argument)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(p: Any?): Any? {
        when (kind) {
            17 -> {
                // The selection must also be a SelectionStateHolder, or the next cast throws.
                val selection = capture as SelectionState
                // Focus only the item that is currently selected
                if ((selection as SelectionStateHolder).selected.value.index == label) {
                    (argument as FocusRequester).requestFocus()
                }
                return Unit
            }
            16 -> {
                val scope = p as PointerInputScope
                val target = argument as GestureTarget
                // Suspends for as long as the gesture loop runs, and p must be the
                // PointerInputScope the loop reads events from.
                PointerInputs.runGestureLoop(scope, GestureHandler(target, null))
                return Unit
            }
            15 -> {
                // Animates the value back to 0f using the spec held in argument, and returns only
                // once the animation ends.
                val animatable = (capture as AnimationHolder).animatable as Animatable<Float, AnimationVector1D>
                animatable.animateTo(0.0f, argument as AnimationSpec<Float>)
                return Unit
            }
            14 -> {
                val notice = capture as TimedNotice?
                if (notice != null) {
                    val handle = notice.content.durationCode
                    val manager = argument as AccessibilityManager?
                    val timeout: Long = when (EnumCodes.ordinalOf(handle)) {
                        0 -> 4000L
                        1 -> 10000L
                        2 -> Long.MAX_VALUE
                        else -> {
                            Failures.unmatchedBranch()
                            return null
                        }
                    }
                    // Passes containsIcons and containsText as true and containsControls as false
                    // to let accessibility settings lengthen the wait; without a manager the raw
                    // value is used, so ordinal 1 waits exactly 10000 ms.
                    val ms = manager?.calculateRecommendedTimeoutMillis(
                        timeout, true, true, false
                    ) ?: timeout
                    delay(ms)
                    // Only reached if the delay completes; cancelling the coroutine while it waits
                    // skips the dismissal.
                    notice.dismiss()
                }
                return Unit
            }
            13 -> {
                val state = capture as DragState
                val inProgress = state.inProgress
                // The flag stays true while the mutation runs and is cleared once the
                // coroutineScope call returns.
                inProgress.value = true
                val mutex = state.mutex
                val dragScope = state.dragScope
                val priority = InputPriority.UserInput
                val block = argument as DragBlock
                coroutineScope(PriorityMutation(priority, mutex, block, dragScope, null))
                inProgress.value = false
                return Unit
            }
            12 -> {
                val state = argument as DragState
                val scope = p as PointerInputScope
                // The press handler and the tap handler are both bound to the same drag state.
                TapGestures.detect(scope, null, null, PressHandler(state, null), TapHandler(state, 2), 3)
                return Unit
            }
            11 -> {
                val worker = argument as ChannelWorker
                // Throws IllegalStateException unless at least one element is pending.
                check((worker.pending.counter as AtomicInteger).get() > 0)
                // Handle one element per pending count until none remain
                do {
                    worker.scope.ensureActive()
                    val handler = worker.handler
                    val element = worker.channel.receive()
                    handler(element)
                } while ((worker.pending.counter as AtomicInteger).decrementAndGet() != 0)
                return Unit
            }
            10 -> {
                val scope = p as PointerInputScope
                val handler = argument as Function1<*, *>
                // Suspends until the event loop built around the handler returns.
                scope.awaitPointerEventScope(PointerEventLoop(handler, null, 2))
                return Unit
            }
            9 -> {
                val flow = (capture as CountSource).counts
                val target = argument as MutableIntState
                // Writes each emitted count into the int state, suspending for as long as the flow
                // keeps emitting.
                flow.collect(ValueCollector(target, 5))
                return Unit
            }
            8 -> {
                val controller = capture as ActionController
                // Builds a new DefaultAction on every call, unlike kind 7, which dispatches the
                // action held in argument.
                ActionController.dispatch(controller, DefaultAction())
                return Unit
            }
            7 -> {
                val controller = capture as ActionController
                val action = argument as Action
                ActionController.dispatch(controller, action)
                return Unit
            }
            6 -> {
                val scope = p as CoroutineScope
                val observer = argument as FlowObserver
                // The collector receives the caller's scope p, so any work it launches belongs to
                // that scope.
                observer.source.updates.collect(ObserverCollector(3, observer, scope))
                return Unit
            }
            5 -> {
                val events = (capture as EventBridge).events
                val receiver = argument as EventReceiver
                val flow = events.flow as SharedFlow<*>
                // Collecting a SharedFlow never completes normally, so this branch suspends until
                // it is cancelled.
                return flow.collect(ValueCollector(receiver, 4))
            }
            4 -> {
                val processor = capture as ItemProcessor
                val item = argument as ProcessorItem
                return ItemProcessor.process(processor, item, 1)
            }
            3 -> {
                // Returns null without running the task when y is null; otherwise it returns
                // whatever the task produces.
                val transport = (capture as io.livekit.android.room.a).y ?: return null
                val tracks = argument as List<*>
                return transport.execute(ListTask(tracks, null, 2))
            }
            2 -> {
                val transport = (capture as io.livekit.android.room.a).y ?: return null
                val track = argument as MediaStreamTrack
                return transport.execute(TrackTask(track, null, 6))
            }
            1 -> {
                val scope = p as CoroutineScope
                val engine = argument as io.livekit.android.room.a
                // The first job is launched only when M is true, and the second is always
                // launched, so joinAll waits on one or two jobs.
                val first = if (engine.M) {
                    scope.launch(block = EngineTask(engine, null, 0))
                } else {
                    null
                }
                val jobs = listOfNotNull(first, scope.launch(block = EngineTask(engine, null, 1)))
                jobs.joinAll()
                return Unit
            }
            0 -> {
                val peerConnection = p as PeerConnection
                val description = argument as SessionDescription
                val observer = SdpObserverAdapter(2)
                peerConnection.r(observer, description)
                // The result is whatever the adapter's await yields once r has been called with
                // it.
                return observer.await()
            }
            else -> {
                val scope = p as PointerInputScope
                val settings = argument as GestureSettings
                // A disabled setting returns at once and installs no gesture handling.
                if (!settings.enabled) {
                    return Unit
                }
                coroutineScope(GestureScopeTask(scope, settings, null, 1))
                return Unit
            }
        }
    }
}
