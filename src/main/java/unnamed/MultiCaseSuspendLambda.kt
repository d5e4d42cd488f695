/*
 * Packs seven suspend-lambda bodies into one class, and caseIndex picks which body runs. invoke
 * calls create, which builds a fresh instance with the same caseIndex and captured value and
 * stores the first argument as receiver. invoke then runs invokeSuspend on that instance with a
 * successful Unit result. The bodies cover: reporting a pair of connection flags, swapping a
 * stored Job for a newly launched one, testing a slot index, registering a lifecycle observer or
 * cancelling the scope, and making calls on a PeerConnection. No body has a suspension point, so
 * each one finishes within a single invokeSuspend call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.Pair
import kotlin.Result
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import livekit.org.webrtc.MediaStreamTrack
import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.RtpSender

class MultiCaseSuspendLambda : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Set by create after construction. Each case casts it to the type it expects, such as a Pair,
     * a CoroutineScope, an IndexedBase or a PeerConnection.
     */
    var receiver: Any? = null
    /**
     * Chooses the body in create, invoke and invokeSuspend. Values 0 to 5 are matched, and any
     * other value takes the else branch.
     */
    val caseIndex: Int
    /**
     * The value the body closes over. Its type depends on caseIndex and is cast again in every
     * case.
     */
    val captured: Any?

    override fun create(obj: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Every branch does the same thing except for the cast type. The else branch always builds
        // an instance with index 6, so an unknown index runs as case 6 from then on.
        when (caseIndex) {
            0 -> {
                val connectionStateHandler: ConnectionStateHandler? =
                    captured as ConnectionStateHandler?
                val continuation: Continuation<Any?> = completion as Continuation<Any?>
                val suspendLambda = MultiCaseSuspendLambda(connectionStateHandler, continuation, 0)
                suspendLambda.receiver = obj
                return suspendLambda as Continuation<Unit>
            }

            1 -> {
                val connectionStateHandler: AtomicStateHolder? =
                    captured as AtomicStateHolder?
                val continuation: Continuation<Any?> = completion as Continuation<Any?>
                val suspendLambda = MultiCaseSuspendLambda(connectionStateHandler, continuation, 1)
                suspendLambda.receiver = obj
                return suspendLambda as Continuation<Unit>
            }

            2 -> {
                val connectionStateHandler: IndexedBase? = captured as IndexedBase?
                val continuation: Continuation<Any?> = completion as Continuation<Any?>
                val suspendLambda = MultiCaseSuspendLambda(connectionStateHandler, continuation, 2)
                suspendLambda.receiver = obj
                return suspendLambda as Continuation<Unit>
            }

            3 -> {
                val connectionStateHandler: LifecycleObserverHolder? =
                    captured as LifecycleObserverHolder?
                val continuation: Continuation<Any?> = completion as Continuation<Any?>
                val suspendLambda = MultiCaseSuspendLambda(connectionStateHandler, continuation, 3)
                suspendLambda.receiver = obj
                return suspendLambda as Continuation<Unit>
            }

            4 -> {
                val connectionStateHandler: TrackEvent? = captured as TrackEvent?
                val continuation: Continuation<Any?> = completion as Continuation<Any?>
                val suspendLambda = MultiCaseSuspendLambda(
                    connectionStateHandler,
                    continuation,
                    4
                )
                suspendLambda.receiver = obj
                return suspendLambda as Continuation<Unit>
            }

            5 -> {
                val connectionStateHandler: TrackEvent? = captured as TrackEvent?
                val continuation: Continuation<Any?> = completion as Continuation<Any?>
                val suspendLambda = MultiCaseSuspendLambda(connectionStateHandler, continuation, 5)
                suspendLambda.receiver = obj
                return suspendLambda as Continuation<Unit>
            }

            else -> {
                val mediaStreamTrack: MediaStreamTrack? = captured as MediaStreamTrack?
                val continuation: Continuation<Any?> = completion as Continuation<Any?>
                val suspendLambda = MultiCaseSuspendLambda(mediaStreamTrack, continuation, 6)
                suspendLambda.receiver = obj
                return suspendLambda as Continuation<Unit>
            }
        }
    }

    /**
     * All branches are the same: p2 must be a Continuation, and the fresh instance runs at once.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val connectionStateHandler: MultiCaseSuspendLambda =
                    create(p1, p2 as Continuation<*>) as MultiCaseSuspendLambda
                connectionStateHandler.invokeSuspend(Result.success(Unit))
            }

            1 -> {
                val connectionStateHandler: MultiCaseSuspendLambda =
                    create(p1, p2 as Continuation<*>) as MultiCaseSuspendLambda
                connectionStateHandler.invokeSuspend(Result.success(Unit))
            }

            2 -> {
                val connectionStateHandler: MultiCaseSuspendLambda =
                    create(p1, p2 as Continuation<*>) as MultiCaseSuspendLambda
                connectionStateHandler.invokeSuspend(Result.success(Unit))
            }

            3 -> {
                val connectionStateHandler: MultiCaseSuspendLambda =
                    create(p1, p2 as Continuation<*>) as MultiCaseSuspendLambda
                connectionStateHandler.invokeSuspend(Result.success(Unit))
            }

            4 -> {
                val connectionStateHandler: MultiCaseSuspendLambda =
                    create(p1, p2 as Continuation<*>) as MultiCaseSuspendLambda
                connectionStateHandler.invokeSuspend(Result.success(Unit))
            }

            5 -> {
                val connectionStateHandler: MultiCaseSuspendLambda =
                    create(p1, p2 as Continuation<*>) as MultiCaseSuspendLambda
                connectionStateHandler.invokeSuspend(Result.success(Unit))
            }

            else -> {
                val connectionStateHandler: MultiCaseSuspendLambda =
                    create(p1, p2 as Continuation<*>) as MultiCaseSuspendLambda
                connectionStateHandler.invokeSuspend(Result.success(Unit))
            }
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (caseIndex) {
            0 -> {
                // The receiver must be a Pair of two Booleans. Its two values are passed in order,
                // together with the captured handler.
                val (booleanValue, booleanValue2) = receiver as Pair<Boolean, Boolean>
                ConnectionStateHandler.onConnectionStateChanged(
                    captured as ConnectionStateHandler,
                    booleanValue,
                    booleanValue2
                )
                Unit
            }

            1 -> {
                val coroutineScope: CoroutineScope? = receiver as CoroutineScope?
                val atomicStateHolder: AtomicStateHolder = captured as AtomicStateHolder
                // Takes the previous Job out and leaves null, so that SwitchingSuspendLambda can
                // receive the old job. A null receiver scope makes the !! below throw.
                val job: Job? = atomicStateHolder.reference.getAndSet(null) as Job?
                val reference = atomicStateHolder.reference
                val launched: Job = coroutineScope!!.launch(block = SwitchingSuspendLambda(job, atomicStateHolder, null, 10))
                var swapped = false
                // Store the launched job unless another one was set in the meantime.
                while (true) {
                    if (reference.compareAndSet(null, launched)) {
                        swapped = true
                    } else if (reference.get() == null) {
                        continue
                    }
                    // Returns true when the new job was stored. It returns false when some other
                    // job was already set, and in that case the launched job is not kept in the
                    // reference.
                    return swapped
                }
            }

            2 -> {
                // True only when the receiver is an IndexedSlot whose index is at most the
                // captured index. A null receiver gives false.
                val indexedBase: IndexedBase? = receiver as IndexedBase?
                indexedBase is IndexedSlot && indexedBase.index <= (captured as IndexedBase).index
            }

            3 -> {
                val coroutineScope: CoroutineScope? = receiver as CoroutineScope?
                val lifecycleObserverHolder: LifecycleObserverHolder =
                    captured as LifecycleObserverHolder
                val registry: LifecycleTracker? = lifecycleObserverHolder.registry
                // A null registry throws here. Enum comparison follows declaration order, so any
                // state declared at or after INITIALIZED adds the observer.
                val currentState: LifecycleState = registry!!.getCurrentState()
                if (currentState.compareTo(LifecycleState.INITIALIZED) >= 0) {
                    registry.addObserver(lifecycleObserverHolder)
                } else {
                    // For a state declared before INITIALIZED, the observer is not added and the
                    // whole receiver scope is cancelled.
                    coroutineScope!!.coroutineContext.cancel()
                }
                Unit
            }

            // Cases 4 and 5 run the same body: they pass the captured TrackEvent to the receiver's
            // l.
            4 -> {
                (receiver as PeerConnection).l(captured as TrackEvent)
                Unit
            }

            5 -> {
                (receiver as PeerConnection).l(captured as TrackEvent)
                Unit
            }

            else -> {
                val peerConnection: PeerConnection = receiver as PeerConnection
                // Walks every sender in the receiver's k() list. It calls p only for senders whose
                // b is not null and whose e() equals the captured track's e().
                val senders: List<RtpSender> = peerConnection.k() as List<RtpSender>
                for (rtpSender: RtpSender in senders) {
                    val mediaStreamTrack: MediaStreamTrack? = rtpSender.b
                    if (mediaStreamTrack == null || mediaStreamTrack.e() != (captured as MediaStreamTrack).e()) {
                        continue
                    }
                    peerConnection.p(rtpSender)
                }
                Unit
            }
        }
    }

    /**
     * The arity of 2 matches the two arguments of invoke. The completion may be null.
     */
    constructor(obj: Any?, continuation: Continuation<*>?, i: Int) : super(2, continuation as Continuation<Any?>?) {
        caseIndex = i
        captured = obj
    }
}
