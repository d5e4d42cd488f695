// SuspendLambda is internal to the standard library; this state machine extends it directly.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.findNearestAncestor
import androidx.compose.ui.node.requireLayoutCoordinates
import androidx.compose.ui.platform.PlatformTextInputModifierNode
import androidx.compose.ui.platform.PlatformTextInputSessionScope
import androidx.compose.ui.platform.establishTextInputSession
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.withContext
import livekit.org.webrtc.RTCStatsReport

/**
 * One coroutine state machine shared by several suspend lambdas; [caseIndex] selects the body
 * and [label] tracks the suspension point inside it.
 */
class SwitchingSuspendLambda : SuspendLambda, (Any?, Any?) -> Any? {
    /**
     * Index of the suspension point inside the selected body. 0 means the body has not started
     * yet. Each body sets it just before a suspending call, so a resume re-enters the branch that
     * follows that call. A value that the body does not use leads to the Failures.fail path, which
     * then returns null.
     */
    var label: Int = 0
    /**
     * Fixed at construction. It picks which of the thirty branches create and invokeSuspend run:
     * indices 0 to 28 each have their own branch, and any other value takes the else branch. For
     * that else branch, create always builds the new instance with index 29.
     */
    val caseIndex: Int
    /**
     * Holds the lambda's receiver. Depending on the case, it is copied from the constructor or
     * filled by create from the invocation's first argument. Case 5 also overwrites it with its
     * ImagePainter, so the painter survives a suspension.
     */
    var receiverField: Any? = null
    /**
     * Captured argument. create copies it unchanged into every new instance, so all invocations of
     * one lambda share it.
     */
    val argumentField: Any?

    constructor(receiver: Any?, argument: Any?, completion: Continuation<*>?, caseIndex: Int) :
        super(2, completion as Continuation<Any?>?) {
        // Arity 2 goes to the SuspendLambda super constructor, which matches the two-parameter
        // invoke: one receiver or value, plus the continuation.
        this.caseIndex = caseIndex
        receiverField = receiver
        argumentField = argument
    }

    /**
     * Leaves receiverField null. The create branches that use this constructor fill it right
     * afterwards with the invocation's value.
     */
    constructor(argument: Any?, completion: Continuation<*>?, caseIndex: Int) :
        super(2, completion as Continuation<Any?>?) {
        this.caseIndex = caseIndex
        argumentField = argument
    }

    /**
     * Each invocation gets a fresh instance, so label starts at 0 and several runs never share
     * suspension state. Cases 2, 3, 5, 8, 11, 13, 17 and 23 take their receiver from value, the
     * lambda's first argument. Every other case ignores value and copies the captured
     * receiverField. Example: for case 3 called with a PointerInputScope, the new instance's
     * receiverField is that scope; for case 22, the scope passed in is dropped.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Read once, so every branch below passes the same captured argument to the new instance.
        val argument = argumentField
        return when (caseIndex) {
            0 -> SwitchingSuspendLambda(receiverField, argument, completion, 0)
            1 -> SwitchingSuspendLambda(receiverField, argument, completion, 1)
            2 -> SwitchingSuspendLambda(argument, completion, 2).also { it.receiverField = value }
            3 -> SwitchingSuspendLambda(argument, completion, 3).also { it.receiverField = value }
            4 -> SwitchingSuspendLambda(receiverField, argument, completion, 4)
            5 -> SwitchingSuspendLambda(argument, completion, 5).also { it.receiverField = value }
            6 -> SwitchingSuspendLambda(receiverField, argument, completion, 6)
            7 -> SwitchingSuspendLambda(receiverField, argument, completion, 7)
            8 -> SwitchingSuspendLambda(argument, completion, 8).also { it.receiverField = value }
            9 -> SwitchingSuspendLambda(receiverField, argument, completion, 9)
            10 -> SwitchingSuspendLambda(receiverField, argument, completion, 10)
            11 -> SwitchingSuspendLambda(argument, completion, 11).also { it.receiverField = value }
            12 -> SwitchingSuspendLambda(receiverField, argument, completion, 12)
            13 -> SwitchingSuspendLambda(argument, completion, 13).also { it.receiverField = value }
            14 -> SwitchingSuspendLambda(receiverField, argument, completion, 14)
            15 -> SwitchingSuspendLambda(receiverField, argument, completion, 15)
            16 -> SwitchingSuspendLambda(receiverField, argument, completion, 16)
            17 -> SwitchingSuspendLambda(argument, completion, 17).also { it.receiverField = value }
            18 -> SwitchingSuspendLambda(receiverField, argument, completion, 18)
            19 -> SwitchingSuspendLambda(receiverField, argument, completion, 19)
            20 -> SwitchingSuspendLambda(receiverField, argument, completion, 20)
            21 -> SwitchingSuspendLambda(receiverField, argument, completion, 21)
            22 -> SwitchingSuspendLambda(receiverField, argument, completion, 22)
            23 -> SwitchingSuspendLambda(argument, completion, 23).also { it.receiverField = value }
            24 -> SwitchingSuspendLambda(receiverField, argument, completion, 24)
            25 -> SwitchingSuspendLambda(receiverField, argument, completion, 25)
            26 -> SwitchingSuspendLambda(receiverField, argument, completion, 26)
            27 -> SwitchingSuspendLambda(receiverField, argument, completion, 27)
            28 -> SwitchingSuspendLambda(receiverField, argument, completion, 28)
            else -> SwitchingSuspendLambda(receiverField, argument, completion, 29)
        } as Continuation<Unit>
    }

    /**
     * obj2 must be the caller's Continuation. A fresh copy is built through create and started at
     * once with a successful Unit result, so it enters the label-0 path. The return value is
     * either COROUTINE_SUSPENDED or the body's final value.
     */
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        return (create(obj, obj2 as Continuation<*>) as SwitchingSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    /**
     * Every branch follows the same pattern. On the first entry, label is 0: result.getOrThrow()
     * rethrows any failure it carries, the label is advanced, and the suspending call is made,
     * returning the marker if it suspends. On a resume, result.getOrThrow() rethrows an exception
     * from the awaited call, or yields its value, and execution continues after that call.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Cached marker, compared by identity with each call's return value to detect a
        // suspension.
        val suspended = COROUTINE_SUSPENDED
        val argument = argumentField
        when (caseIndex) {
            // Emits the InteractionStart argument through the InteractionEmitter receiver, then
            // completes with Unit.
            0 -> {
                if (label != 0) {
                    if (label != 1) {
                        // Reached only when label is neither 0 nor 1. The branch returns null
                        // right after the call.
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // On resume, this propagates any exception that emit completed with, before
                    // Unit is returned.
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val emitter = receiverField as InteractionEmitter
                    val interaction = argument as InteractionStart
                    // Set before the call. If emit suspends, the resume comes back with label 1
                    // and skips emitting a second time.
                    this.label = 1
                    if (emitter.emit(interaction, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Same shape as case 0, but it emits the InteractionEnd argument.
            1 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val emitter = receiverField as InteractionEmitter
                    val interaction = argument as InteractionEnd
                    this.label = 1
                    if (emitter.emit(interaction, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // The PointerInputScope comes from create's value and the StateHolder from the
            // captured argument. The holder's handlePointerInput does all the work, and this
            // branch only waits for it.
            2 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiverField as PointerInputScope
                    val holder = argument as StateHolder
                    this.label = 1
                    if (holder.handlePointerInput(scope, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Wraps the argument in GestureLambda variant 0 with a null continuation, then awaits
            // gestures on the scope supplied at invocation.
            3 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiverField as PointerInputScope
                    val gesture = GestureLambda(argument, null, 0)
                    this.label = 1
                    if (Gestures.awaitGestures(scope, gesture, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Has two suspension points. First it waits for one frame through withFrameMillis,
            // with a callback from FrameLambdas. Then it collects the receiver's events into a
            // ForwardingCollector bound to the argument. A resume at label 2, or a collect that
            // returns without suspending, ends at Unreachable.reached and returns null.
            4 -> {
                if (label != 0) {
                    if (label != 1) {
                        if (label != 2) {
                            Failures.fail("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        result.getOrThrow()
                        Unreachable.reached()
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val onFrame = FrameLambdas.ignoreFrame
                    this.label = 1
                    // Starting the suspend block with this as its completion runs it in place. If
                    // it suspends, its finish resumes this state machine with label 1.
                    if (suspend { withFrameMillis(onFrame) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                // When events() is null, the body completes with Unit and never reaches the
                // collection step.
                val events = (receiverField as EventSource).events() ?: return Unit
                val collector = ForwardingCollector(argument, 0)
                this.label = 2
                if (suspend { events.collect(collector) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                    return suspended
                }
                Unreachable.reached()
                return null
            }
            // Builds a copy of the request that targets the painter, runs it on
            // Dispatchers.Main.immediate, and maps the outcome to a painter state. The request's
            // own size resolver, scale and precision are kept, and defaults are filled in only
            // where the request left them undefined.
            5 -> {
                // On the first entry the painter comes from the argument. After a resume it is
                // re-read from receiverField, where it was stored before the suspension.
                var imagePainter = argument as ImagePainter
                val outcome: Any?
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // The request in receiverField was replaced by the painter at the assignment
                    // before the suspension, so this cast holds on every resume.
                    imagePainter = receiverField as ImagePainter
                    outcome = result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val request = receiverField as ImageRequestSpec
                    val fetcher = imagePainter.loader.value
                    val builder = ImageRequestSpec.newBuilder(request)
                    // Each time the target or the size resolver is set, the three resolved fields
                    // are cleared to null together.
                    builder.target = PainterTarget(imagePainter)
                    builder.resolvedLifecycle = null
                    builder.resolvedSizeResolver = null
                    builder.resolvedScale = null
                    val defined = request.defined
                    // Only a request without its own size resolver gets a PainterTarget over the
                    // painter as its resolver.
                    if (defined.sizeResolver == null) {
                        builder.sizeResolver = PainterTarget(imagePainter)
                        builder.resolvedLifecycle = null
                        builder.resolvedSizeResolver = null
                        builder.resolvedScale = null
                    }
                    // Used only when the request defines no scale. ContentScale.Fit or
                    // ContentScale.Inside gives ScaleMode.FIT, and any other value, for example
                    // ContentScale.Crop, gives ScaleMode.FILL.
                    if (defined.scale == null) {
                        val contentScale = imagePainter.contentScale
                        val defaultSize = SizeDefaults.original
                        builder.scale = if (contentScale != ContentScale.Fit && contentScale != ContentScale.Inside) {
                            ScaleMode.FILL
                        } else {
                            ScaleMode.FIT
                        }
                    }
                    // Any defined precision other than EXACT is replaced with INEXACT. With EXACT,
                    // the builder's copied value is left as is.
                    if (defined.precision != PrecisionMode.EXACT) {
                        builder.precision = PrecisionMode.INEXACT
                    }
                    val built = builder.build()
                    // From here on only the painter is needed, so it takes the request's slot and
                    // survives the suspension.
                    receiverField = imagePainter
                    this.label = 1
                    // ExecuteLambda variant 4 runs the fetcher on the built request inside
                    // withContext. Its result becomes outcome, either directly or through a
                    // resume.
                    val execute = ExecuteLambda(fetcher, built, null, 4) as suspend CoroutineScope.() -> Any?
                    outcome = suspend { withContext(Dispatchers.Main.immediate, execute) }
                        .startCoroutineUninterceptedOrReturn(this)
                    if (outcome === suspended) {
                        return suspended
                    }
                }
                // On success, the painter state wraps a painter made from the outcome's drawable,
                // together with the outcome itself.
                if (outcome is SuccessOutcome) {
                    val painter = imagePainter.toPainter(outcome.drawable)
                    return SuccessState(painter, outcome)
                }
                // An outcome that is neither a success nor an error goes to Branches.noneMatched,
                // and the body returns null.
                if (outcome !is ErrorOutcome) {
                    Branches.noneMatched()
                    return null
                }
                // An error may carry no drawable. In that case the ErrorState holds a null painter
                // alongside the outcome.
                val drawable = outcome.drawable
                var painter: Painter? = null
                if (drawable != null) {
                    painter = imagePainter.toPainter(drawable)
                }
                return ErrorState(painter, outcome)
            }
            // Asks the nearest viewport ancestor to bring this node's bounds into view for the
            // RevealRequest argument. It does nothing and completes with Unit unless both
            // revealNode and its inner node are attached.
            6 -> {
                val revealNode = receiverField as RevealNode
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    if (revealNode.isAttached) {
                        var parent: ViewportParent? = null
                        if (revealNode.node.isAttached) {
                            // Looks up the nearest ancestor registered under TRAVERSE_KEY. If none
                            // is found, a DefaultViewportParent built around this node is used
                            // instead, so an attached node always gets a parent.
                            parent = revealNode.findNearestAncestor(RevealNode.TRAVERSE_KEY) as ViewportParent?
                            if (parent == null) {
                                parent = DefaultViewportParent(revealNode)
                            }
                        }
                        if (parent != null) {
                            // Called only after the attachment checks above have passed.
                            val coordinates = revealNode.requireLayoutCoordinates()
                            val request = argument as RevealRequest
                            this.label = 1
                            if (parent.reveal(coordinates, request, this) === suspended) {
                                return suspended
                            }
                        }
                    }
                }
                return Unit
            }
            // Passes the TargetValue argument to the StateTarget receiver's update and waits for
            // it to finish.
            7 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val target = receiverField as StateTarget
                    val targetValue = argument as TargetValue
                    this.label = 1
                    if (target.update(targetValue, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Like case 3, but the argument is first wrapped in GestureCallback variant 4, and
            // that callback is then wrapped in GestureLambda variant 1.
            8 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiverField as PointerInputScope
                    val callback = GestureCallback(argument, 4)
                    this.label = 1
                    if (Gestures.awaitGestures(scope, GestureLambda(callback, null, 1), this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Runs TapGestures.detectTaps on the invocation's PointerInputScope. It passes three
            // nulls, then TapCallback variant 1 built from the argument, this continuation, and
            // the trailing 7.
            9 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiverField as PointerInputScope
                    val callback = TapCallback(argument, 1)
                    this.label = 1
                    if (TapGestures.detectTaps(scope, null, null, null, callback, this, 7) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Alternates the CursorBlink alpha between 1 and 0 every 500 ms, after first
            // cancelling and joining any previous Job held in receiverField. Label 1 resumes after
            // cancelAndJoin, label 2 after the shown delay, and label 3 after the hidden delay.
            // Example: alpha is 1 at 0 ms, 0 at 500 ms and 1 again at 1000 ms. Any exception,
            // including cancellation, sets alpha to 0 before it is rethrown.
            10 -> {
                // Read on every entry, because every resume path writes the alpha.
                val blink = argument as CursorBlink
                if (label != 0) {
                    if (label != 1) {
                        if (label != 2) {
                            if (label != 3) {
                                Failures.fail("call to 'resume' before 'invoke' with coroutine")
                                return null
                            }
                            // A resume after the hidden delay rethrows that delay's failure, with
                            // alpha forced to 0 first. On success it falls through into the loop,
                            // which shows the cursor again.
                            try {
                                result.getOrThrow()
                            } catch (e: Throwable) {
                                blink.alpha.floatValue = 0.0f
                                throw e
                            }
                        } else {
                            // After the shown delay, the cursor is hidden and the hidden delay
                            // starts with label 3. If that delay returns at once, control falls
                            // through into the loop below.
                            try {
                                result.getOrThrow()
                                blink.alpha.floatValue = 0.0f
                                this.label = 3
                                if (suspend { delay(500L) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                                    return suspended
                                }
                            } catch (e: Throwable) {
                                blink.alpha.floatValue = 0.0f
                                throw e
                            }
                        }
                    } else {
                        result.getOrThrow()
                    }
                } else {
                    result.getOrThrow()
                    // A null job skips the cancel step and starts blinking at once.
                    val job = receiverField as Job?
                    if (job != null) {
                        this.label = 1
                        if (suspend { job.cancelAndJoin() }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                    }
                }
                // Blinks forever; the alpha is reset to 0 whenever the loop ends with an exception.
                try {
                    // Each pass shows the cursor, waits, hides it, and waits again. Whichever
                    // delay suspends first ends the loop: break for the shown delay, or the while
                    // condition for the hidden delay. Both exits return the marker, so the body
                    // never completes normally.
                    do {
                        blink.alpha.floatValue = 1.0f
                        this.label = 2
                        if (suspend { delay(500L) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            break
                        }
                        blink.alpha.floatValue = 0.0f
                        this.label = 3
                    } while (suspend { delay(500L) }.startCoroutineUninterceptedOrReturn(this) !== suspended)
                    return suspended
                } catch (e: Throwable) {
                    blink.alpha.floatValue = 0.0f
                    throw e
                }
            }
            // Hands the captured list and the ItemSink receiver from create's value to
            // ListDelivery.send.
            11 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val sink = receiverField as ItemSink
                    val list = argument as List<*>
                    this.label = 1
                    if (ListDelivery.send(list, sink, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Calls the receiver function with the ValueHolder's current value and this as the
            // continuation. Its return value, including the marker, is passed straight back. After
            // a resume, the body completes with the value that the function resumed with.
            12 -> {
                val value: Any?
                if (label != 0) {
                    if (label == 1) {
                        value = result.getOrThrow()
                    } else {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    result.getOrThrow()
                    val block = receiverField as (Any?, Any?) -> Any?
                    val held = (argument as ValueHolder).value
                    this.label = 1
                    value = block.invoke(held, this)
                }
                return value
            }
            // Runs the captured ScopedTask against the TaskScope supplied at invocation.
            13 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiverField as TaskScope
                    val task = argument as ScopedTask
                    this.label = 1
                    if (ScopedTask.execute(task, scope, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Sends the String argument through the MessageChannel receiver.
            14 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val channel = receiverField as MessageChannel
                    val text = argument as String
                    this.label = 1
                    if (channel.sendText(text, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Passes the argument to sendValue without any cast, so any type reaches the channel.
            15 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val channel = receiverField as MessageChannel
                    this.label = 1
                    if (channel.sendValue(argument, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Runs SessionLambda variant 11 through MutateLambda, together with the session's
            // mutex and receiver, at InputPriority.UserInput. Because it runs inside
            // coroutineScope, this body completes only after every child coroutine started in that
            // scope has finished.
            16 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val session = receiverField as ScrollSession
                    val mutex = session.mutex
                    val receiver = session.receiver
                    val block = SessionLambda(session, argument, null, 11)
                    this.label = 1
                    val mutate = MutateLambda(InputPriority.UserInput, mutex, block, receiver, null)
                        as suspend CoroutineScope.() -> Any?
                    if (suspend { coroutineScope(mutate) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Builds drag callbacks around one DragState and runs DragLambda on the invocation's
            // PointerInputScope inside coroutineScope. The start, drag and velocity callbacks
            // share a single VelocityTracker, so the velocity is computed from the same samples
            // the drag recorded. The end and cancel callbacks are both DragEndCallback,
            // distinguished by variants 0 and 1.
            17 -> {
                val dragState = argument as DragState
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiverField as PointerInputScope
                    // A new tracker is made per invocation, so every pointer-input run starts with
                    // an empty history.
                    val velocityTracker = VelocityTracker()
                    val onDragStart = DragStartCallback(1, dragState, velocityTracker)
                    val onDrag = DragCallback(9, velocityTracker, dragState)
                    val onDragEnd = DragEndCallback(dragState, 0)
                    val onDragCancel = DragEndCallback(dragState, 1)
                    val onVelocity = VelocityCallback(3, velocityTracker, dragState)
                    val drag = DragLambda(dragState, scope, onDragStart, onDrag, onDragEnd, onDragCancel, onVelocity, null)
                        as suspend CoroutineScope.() -> Any?
                    this.label = 1
                    if (suspend { coroutineScope(drag) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Copies the four edges from the EdgeValues argument onto the animator, then waits for
            // animateEdges. Nothing suspends between setting label and the copying, so their order
            // has no effect on a resume.
            18 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val animator = receiverField as EdgeAnimator
                    val values = argument as EdgeValues
                    val start = values.start
                    val top = values.top
                    val bottom = values.bottom
                    val end = values.end
                    this.label = 1
                    animator.start = start
                    animator.top = top
                    animator.bottom = bottom
                    animator.end = end
                    if (animator.animateEdges(this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Animates the EdgeAnimator receiver toward the EdgeTarget argument.
            19 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val animator = receiverField as EdgeAnimator
                    val target = argument as EdgeTarget
                    this.label = 1
                    if (animator.animateTo(target, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Collects the receiver flow through takeWhile with WhileLambda variant 2. Collection
            // stops at the first element the predicate rejects, or when the flow ends. Only then
            // is the argument CoroutineScope cancelled. If collection fails, the exception
            // propagates and the cancel is skipped.
            20 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val predicate = WhileLambda(2, 1, null) as suspend (Any?) -> Boolean
                    val takeWhile = (receiverField as Flow<*>).takeWhile(predicate)
                    this.label = 1
                    if (suspend { takeWhile.collect() }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                (argument as CoroutineScope).cancel()
                return Unit
            }
            // Collects the receiver flow into StateCollector variant 1, built around the argument,
            // and completes with Unit when the flow ends.
            21 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val flow = receiverField as Flow<*>
                    val collector = StateCollector(argument, 1)
                    this.label = 1
                    if (suspend { flow.collect(collector) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Awaits gestures on the PointerInputScope using a PressLambda over the PressState
            // argument. Case 23 runs this case as the body of coroutineScope.
            22 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiverField as PointerInputScope
                    val pressState = argument as PressState
                    val press = PressLambda(pressState, null)
                    this.label = 1
                    if (Gestures.awaitGestures(scope, press, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Builds a case-22 instance directly, from the scope and the argument, and hands it to
            // coroutineScope as the block. Case 22's create copies its captured PointerInputScope
            // and ignores the CoroutineScope that coroutineScope passes in, so press handling
            // still runs on the pointer scope.
            23 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiverField as PointerInputScope
                    val pressing = SwitchingSuspendLambda(scope, argument, null, 22) as suspend CoroutineScope.() -> Any?
                    this.label = 1
                    if (suspend { coroutineScope(pressing) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Opens a text input session on the node with the captured session block. The block's
            // return type is Nothing, so any path that continues past the call ends at
            // Unreachable.reached and returns null.
            24 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val node = receiverField as PlatformTextInputModifierNode
                    val session = argument as suspend PlatformTextInputSessionScope.() -> Nothing
                    this.label = 1
                    if (suspend { node.establishTextInputSession(session) }
                            .startCoroutineUninterceptedOrReturn(this) === suspended
                    ) {
                        return suspended
                    }
                }
                Unreachable.reached()
                return null
            }
            // Waits for any previous Job to finish, by joining rather than cancelling it. Then,
            // only when PendingWork.count is above 0, it runs WorkLambda variant 4 on
            // AppDispatchers.background. Example: a count of 0 returns Unit right after the join,
            // while a count of 3 switches dispatchers first. A resume at label 2 completes with
            // Unit.
            25 -> {
                if (label != 0) {
                    if (label != 1) {
                        if (label == 2) {
                            result.getOrThrow()
                            return Unit
                        }
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val job = receiverField as Job?
                    if (job != null) {
                        this.label = 1
                        if (suspend { job.join() }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                    }
                }
                val work = argument as PendingWork
                // Set before the count check. When nothing is pending, no call suspends and the
                // value is never read.
                this.label = 2
                if (work.count > 0) {
                    val block = WorkLambda(work, null, 4) as suspend CoroutineScope.() -> Any?
                    if (suspend { withContext(AppDispatchers.background, block) }
                            .startCoroutineUninterceptedOrReturn(this) === suspended
                    ) {
                        return suspended
                    }
                }
                return Unit
            }
            // Same pass-through as case 12, except that the receiver function gets the
            // PeerTransport's peerConnection. Its return value, or its resumed value, becomes the
            // body's result.
            26 -> {
                val value: Any?
                if (label != 0) {
                    if (label == 1) {
                        value = result.getOrThrow()
                    } else {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    result.getOrThrow()
                    val block = receiverField as (Any?, Any?) -> Any?
                    val connection = (argument as PeerTransport).peerConnection
                    this.label = 1
                    value = block.invoke(connection, this)
                }
                return value
            }
            // Shares a flow built by StreamLambda variant 11 from the receiver and collects it
            // into ForwardingCollector variant 3 over the argument. A collection that returns,
            // directly or after a resume, ends at Unreachable.reached and returns null.
            27 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val shared = Flows.share(StreamLambda(receiverField, 11))
                    val collector = ForwardingCollector(argument as io.livekit.android.room.a, 3)
                    this.label = 1
                    if (suspend { shared.collect(collector) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                Unreachable.reached()
                return null
            }
            // Reads y from the receiver. If it is non-null, it runs StatsLambda variant 4 for the
            // callback through usePeerConnection. delivered stays null when y is null, and also
            // when usePeerConnection returns null. Either way the empty report below is sent.
            28 -> {
                val callback = argument as StatsCallback
                var delivered: Unit? = null
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // After a resume, delivered holds the value usePeerConnection completed with,
                    // so a null completion also leads to the empty report.
                    delivered = result.getOrThrow() as Unit?
                } else {
                    result.getOrThrow()
                    val transport = (receiverField as io.livekit.android.room.a).y
                    if (transport != null) {
                        val block = StatsLambda(callback, null, 4)
                        this.label = 1
                        val outcome = transport.usePeerConnection(block, this)
                        if (outcome === suspended) {
                            return suspended
                        }
                        delivered = outcome as Unit?
                    }
                }
                // Without a connection, report an empty stats report.
                if (delivered == null) {
                    // The empty report has timestamp 0 and no entries.
                    callback.onStatsDelivered(RTCStatsReport(0L, emptyMap()))
                }
                return Unit
            }
            else -> {
                // Handles index 29 and any other index not listed above. It mirrors case 28, but
                // reads z from the receiver and uses StatsLambda variant 5.
                val callback = argument as StatsCallback
                var delivered: Unit? = null
                if (label != 0) {
                    if (label != 1) {
                        Failures.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // After a resume, a null value from usePeerConnection leaves delivered null,
                    // so the empty report is still sent.
                    delivered = result.getOrThrow() as Unit?
                } else {
                    result.getOrThrow()
                    val transport = (receiverField as io.livekit.android.room.a).z
                    if (transport != null) {
                        val block = StatsLambda(callback, null, 5)
                        this.label = 1
                        val outcome = transport.usePeerConnection(block, this)
                        if (outcome === suspended) {
                            return suspended
                        }
                        delivered = outcome as Unit?
                    }
                }
                // Without a connection, report an empty stats report.
                if (delivered == null) {
                    // The empty report has timestamp 0 and no entries, the same as in case 28.
                    callback.onStatsDelivered(RTCStatsReport(0L, emptyMap()))
                }
                return Unit
            }
        }
    }
}
