/*
 * Suspend function object whose single invoke picks one of eleven coroutine tasks by an integer
 * mode, each task casting the untyped target, first, second and third fields to the types it
 * needs. The constructor fixes which task runs: the list constructor always sets mode 3, and the
 * others take the mode explicitly and leave target null. Most tasks hand their work to helper
 * lambda objects that carry their own mode numbers. The else branch builds a gesture handler and
 * re-enters this class with mode 9 inside a new coroutine scope.
 */
package unnamed

import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.PlatformTextInputSession

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Suspend block shared by several call sites; [mode] selects the one that runs.
 */
class TaskLambda private constructor(
    private val mode: Int,
    private val target: Any?,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : suspend (Any?) -> Any? {

    /**
     * Only this constructor fills target, and mode 3 is the only task that reads it.
     */
    constructor(
        listState: ListScrollState,
        onItem: Function1<*, *>,
        pagingController: PagingController,
        range: IntRange,
    ) : this(3, listState, onItem, pagingController, range)

    /**
     * Leaves target null, which suits every mode except 3.
     */
    constructor(first: Any?, second: Any?, third: Any?, mode: Int) : this(mode, null, first, second, third)

    /**
     * Leaves first null as well; modes 2 and 7 are the only tasks that read neither target nor
     * first.
     */
    constructor(second: Any?, third: Any?, mode: Int) : this(mode, null, null, second, third)

    /**
     * The receiver's type depends on the mode; modes 2, 3 and 7 ignore it, and a receiver of the
     * wrong type fails its cast with ClassCastException.
     */
    override suspend fun invoke(receiver: Any?): Any? {
        return when (mode) {
            0 -> runTextInputSession(receiver as PlatformTextInputSession)
            1 -> runMutation(receiver as CoroutineScope)
            2 -> sendPackets()
            3 -> collectVisibleItems()
            4 -> forwardState(receiver as CoroutineScope)
            5 -> produceWhileStarted(receiver as ProduceStateScope<*>)
            6 -> seekTransition(receiver as CoroutineScope)
            7 -> runLocked()
            8 -> runOnMainImmediate(receiver as CoroutineScope)
            9 -> handlePointerInput(receiver as CoroutineScope)
            else -> startPointerInput(receiver as PointerInputScope)
        }
    }

    private suspend fun runTextInputSession(session: PlatformTextInputSession): Any? {
        // Suspends until the scoped block built from the callback, handler and request finishes,
        // along with any children it launches.
        coroutineScope(
            ScopedTaskLambda(
                session,
                first as Function1<*, *>,
                second as TextInputHandler,
                third as TextInputRequest,
                null,
                0
            )
        )
        MultiModeHandler.throwNothing()
        return null
    }

    private suspend fun runMutation(scope: CoroutineScope): Any? {
        val owner = first as MotionState
        val signal = owner.signal
        val job = scope.coroutineContext.job
        var cancellation: CancellationException? = null
        try {
            // isRunning stays true across the whole mutate call, including its suspensions, and
            // the finally block clears it on success, failure or cancellation.
            owner.isRunning = true
            owner.mutationLock.mutate(
                MutationPriority.Default,
                ScopedTaskLambda(
                    second as MotionSpec,
                    owner,
                    third as MotionListener,
                    job,
                    null,
                    1
                )
            )
            signal.settle()
        } catch (e: CancellationException) {
            // Kept so the signal completes with the cancellation cause; rethrowing lets
            // cancellation keep propagating to the caller.
            cancellation = e
            throw e
        } finally {
            owner.isRunning = false
            // Gets null after a normal finish and also after any non-cancellation exception, which
            // still propagates once this block ends.
            signal.complete(cancellation)
            owner.isScheduled = false
        }
        return Unit
    }

    private suspend fun sendPackets(): Any? {
        val content = third as WriteContent
        // Packets are sent strictly in list order; getOrThrow stops the loop at the first failed
        // send, so later packets stay unsent.
        for (next in second as List<*>) {
            val packet = EncodedPacket.parse(next as ByteArray)
            content.client.v(packet.toBuilder())
            content.client.q(packet).getOrThrow()
        }
        return Unit
    }

    private suspend fun collectVisibleItems(): Any? {
        val listState = target as ListScrollState
        val onItem = first as Function1<*, *>
        val pagingController = second as PagingController
        val range = third as IntRange
        LayoutDefaults.spacing
        // snapshotFlow emits a new value whenever the snapshot state it reads changes, and its
        // collection does not complete on its own, so this call suspends until the coroutine is
        // cancelled.
        snapshotFlow(ScrollStateReader(listState, 10))
            .collect(VisibleItemCollector(1, listState, onItem, pagingController, range))
        return Unit
    }

    private suspend fun forwardState(scope: CoroutineScope): Any? {
        // The sync job is launched as a child of scope before collecting starts, so it runs
        // alongside the forwarding.
        scope.launch(block = SyncTaskLambda(second as StateSync, scope, null, 20))
        val states: Flow<Any?> = first as StateFlow<Any?>
        // Each state value goes to the stored collector; a StateFlow never completes, so this
        // suspends until cancellation or until the collector throws.
        states.collect(ForwardingCollector(third as FlowCollector<*>, 4))
        scope.cancel()
        return Unit
    }

    private suspend fun produceWhileStarted(producer: ProduceStateScope<*>): Any? {
        // The producer, the context and the flow are wrapped in one block and handed to
        // LifecycleRunner together with the STARTED level.
        LifecycleRunner.runWhileAtLeast(
            first as LifecycleHost,
            LifecycleLevel.STARTED,
            FlowStateLambda(second as CoroutineContext, third as Flow<*>, producer, null, 15)
        )
        return Unit
    }

    private suspend fun seekTransition(scope: CoroutineScope): Any? {
        val targetState = second as TransitionTarget
        @Suppress("UNCHECKED_CAST")
        val state = first as SeekableTransitionState<TransitionTarget>
        // When the state is not yet at the target it animates there; otherwise the target is
        // already current and only the partial seek is unwound.
        if (state.currentState != targetState) {
            state.animateTo(targetState)
        } else {
            // Nanoseconds to milliseconds: a 300_000_000 ns transition gives 300 ms, and with
            // fraction 0.4 the tween below lasts 120 ms while animating from 0.4 to 0.
            val totalMillis = (third as Transition<*>).totalDurationNanos / 1000000L
            val fraction = state.fraction
            // Animate the seek position back to the start, scaled to the remaining fraction.
            animate(
                fraction,
                0f,
                animationSpec = tween((state.fraction * totalMillis).toInt()),
                block = SeekFrameLambda(scope, state, targetState, 2)
            )
        }
        return Unit
    }

    private suspend fun runLocked(): Any? {
        val mutex = second as Mutex
        val block = third as Function2<*, *, *>
        // The lock is held until the block and every coroutine it launches in the nested scope
        // finish, so concurrent callers never run their blocks at the same time.
        mutex.withLock {
            coroutineScope(ScopeBlockLambda(block, null, 2))
        }
        return Unit
    }

    private suspend fun runOnMainImmediate(scope: CoroutineScope): Any? {
        // Main.immediate skips redispatching when the caller is already on the main thread; the
        // caller's scope is handed to the block along with the host, level and body.
        withContext(
            Dispatchers.Main.immediate,
            LifecycleBlockLambda(
                first as LifecycleHost,
                second as LifecycleLevel,
                scope,
                third as Function2<*, *, *>,
                null
            )
        )
        return Unit
    }

    private suspend fun handlePointerInput(scope: CoroutineScope): Any? {
        // The gesture state, the handler and the calling scope are wrapped together and passed to
        // the gesture loop for this pointer scope.
        PointerGestures.handleGestures(
            first as PointerInputScope,
            PointerTaskLambda(second as GestureState, third as GestureHandler, scope, null)
        )
        return Unit
    }

    private suspend fun startPointerInput(pointerScope: PointerInputScope): Any? {
        val gestureState = first as GestureState
        val handler = GestureHandler(gestureState, second as CallbackHolder, third as CallbackHolder, 27)
        // The argument order places pointerScope in first, gestureState in second and the handler
        // in third, which is exactly how mode 9 reads them.
        coroutineScope(TaskLambda(pointerScope, gestureState, handler, 9))
        return Unit
    }
}
