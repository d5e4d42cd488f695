/*
 * Implements one function object whose behavior is chosen by caseIndex. invoke switches on that
 * index, casts the argument and the two captured values to the types that branch expects, and runs
 * a small Compose, text-input, native-call or stats callback. The two secondary constructors fix
 * the index and place their arguments into capturedA and capturedB. Case 28 builds a case 27
 * instance while filling the draw cache, so an outline computed once for a size is reused by every
 * draw-behind pass. A captured value that does not match its branch's cast fails with a
 * ClassCastException only when invoke runs.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.nativeKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.DeleteAllCommand
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import io.livekit.ffi.UniffiLib
import io.livekit.ffi.UniffiRustCallStatus
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import livekit.org.webrtc.RTCStatsCollectorCallback
import livekit.org.webrtc.RtpReceiver
import livekit.org.webrtc.RtpSender

/**
 * caseIndex picks the branch in invoke, and capturedA and capturedB hold what that branch closes
 * over, so their expected types differ from case to case.
 */
class DispatchLambda2(
    val caseIndex: Int,
    val capturedA: Any?,
    val capturedB: Any?,
) : (Any?) -> Any? {

    /**
     * Stores state as capturedA and range as capturedB for case 15, and the manager argument is
     * not kept because case 15 reaches applyRange through the TextFieldManager class name.
     */
    constructor(manager: TextFieldManager, state: StyledTextState, range: SelectedRange) : this(15, state, range)

    /**
     * The order is swapped here: holder becomes capturedA and shape becomes capturedB, which
     * matches the casts in case 28.
     */
    constructor(shape: Shape, holder: ShapeHolder) : this(28, holder, shape)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(scope: Any?): Any? {
        // Any index outside 0..28 falls through to the else branch, which returns a disposer
        // tagged 3.
        return when (caseIndex) {
            0 -> {
                // Fills the inspector record for a background modifier, and alpha is reported as a
                // fixed 1.0f rather than read from a captured value.
                val info = scope as InspectorInfo; info.name = "background"; info.properties["alpha"] = 1.0f
                info.properties["brush"] = capturedA as Brush; info.properties["shape"] = capturedB as Shape
                Unit
            }
            1 -> {
                val v = scope as TextFieldValue
                // Forwards the new value only when it differs from the captured one, so
                // re-emitting an equal TextFieldValue triggers no callback.
                if (capturedA as TextFieldValue != v) (capturedB as (TextFieldValue) -> Unit)(v)
                Unit
            }
            2 -> {
                (capturedA as ListenerRegistry).listeners.remove(capturedB as ChangeListener)
                Unit
            }
            3 -> {
                val s = scope as AnnotatedString
                val b = capturedA as TextInputState
                val session = b.inputSession
                val onValueChange = b.onValueChange
                if (session != null) {
                    // With an active session, the whole text is replaced by a delete-all followed
                    // by a commit whose cursor position 1 places the caret after the committed
                    // text, and both the session and the callback receive the processed value.
                    val newValue = b.editProcessor.apply(listOf<EditCommand>(DeleteAllCommand(), CommitTextCommand(s, 1)))
                    session.updateState(null, newValue)
                    onValueChange.invoke(newValue)
                } else {
                    // Without a session, a fresh value is built with the caret at the end, so text
                    // "abc" gives TextRange(3).
                    onValueChange.invoke(TextFieldValue(s.text, TextRange(s.text.length)))
                }
                // Both branches return true, so the caller always sees the replacement as handled.
                true
            }
            4 -> {
                val keyEvent = scope as KeyEvent
                val k = keyEvent.nativeKeyEvent
                // Back key released while a selection is shown
                if ((capturedA as TextInputState).handleMode() == InputHandleMode.Selection &&
                    k.keyCode == 4 &&
                    keyEvent.type == KeyEventType.KeyUp) {
                    (capturedB as SelectionController).clearSelection(null)
                    // Returning true consumes this release so other key handlers do not see it,
                    // and any other key, event type or mode returns false.
                    return true
                }
                false
            }
            5 -> {
                val g = scope as io.livekit.ffi.g0
                val bs = (capturedA as ByteSource).bytes()
                val ordinal = (capturedB as EncryptionMode).ordinal
                // Maps the mode ordinal onto the native enum: ordinals 2 and 3 both give CUSTOM,
                // and any other ordinal calls the unreachable helper and returns null.
                val js: EncryptionType = when (ordinal) {
                    0 -> EncryptionType.NONE
                    1 -> EncryptionType.GCM
                    2 -> EncryptionType.CUSTOM
                    3 -> EncryptionType.CUSTOM
                    else -> { ThrowHelper.unreachable(); return null }
                }
                val b = g.b
                val d: AtomicLong = g.d
                // The call counter keeps the native handle alive for the duration of the call
                while (true) {
                    // A count of 0 means the handle is already gone, and Long.MAX_VALUE means one
                    // more increment would overflow. Both cases log, leave the loop, and make
                    // invoke return null without calling native code.
                    val get3 = d.get()
                    if (get3 == 0L) {
                        Logger3.error(io.livekit.ffi.g0::class.java.simpleName + " object has already been destroyed")
                        break
                    }
                    if (get3 == Long.MAX_VALUE) {
                        Logger3.error(io.livekit.ffi.g0::class.java.simpleName + " call counter would overflow")
                        break
                    }
                    // compareAndSet fails and the loop retries if another thread changed the
                    // counter between get and set, so each successful pass adds exactly one.
                    if (d.compareAndSet(get3, 1L + get3)) {
                        try {
                            val h = g.h()
                            val a1 = io.livekit.ffi.UnexpectedCallErrorHandler.INSTANCE
                            val status = UniffiRustCallStatus()
                            // The status object is filled by the native call and is then passed,
                            // together with the handler, to i0.a.
                            UniffiLib.a.uniffi_livekit_ffi_fn_method_incomingdatastreammanager_handle_packet_received(
                                h,
                                uniffi.livekit_common.a.a.a(bs),
                                io.livekit.ffi.l.c(io.livekit.ffi.EncryptionTypeConverter.INSTANCE, js),
                                status
                            )
                            io.livekit.ffi.i0.a(a1, status)
                        } finally {
                            // The finally block gives back this call's count even when the call
                            // throws, and the thread that brings the count to zero runs the
                            // cleaner if there is one.
                            if (d.decrementAndGet() == 0L && b != null) b.clean()
                        }
                        // Unit marks a completed call, while the null after the loop marks that no
                        // native call was made.
                        return Unit
                    }
                }
                null
            }
            6 -> {
                (scope as SemanticsPropertyReceiver).contentDescription = "${capturedA as String}, ${capturedB as String}"
                Unit
            }
            7 -> {
                // The argument must be a list of at least five elements: two nullable Longs, two
                // Ints that form an inclusive IntRange, and an Int. For example, [null, 5L, 1900,
                // 2100, 1] gives the range 1900..2100.
                val a = scope as List<*>
                val l1 = a[0] as Long?
                val l2 = a[1] as Long?
                val r = IntRange(a[2] as Int, a[3] as Int)
                val f = a[4] as Int
                val b = capturedA as ProviderFactory2
                val c = capturedB as Locale
                LocaleFormatter(l1, l2, r, f, b, c)
            }
            8 -> {
                val b = capturedA as ListenableTask
                val c = capturedB as DiskCacheEditor
                // Locks on the task object, so marking the editor failed does not interleave with
                // other code synchronized on the same task.
                synchronized(b) { c.markFailed() }
                Unit
            }
            9 -> {
                val change = scope as PointerInputChange
                val b = capturedA as VelocityTracker
                b.addPointerInputChange(change)
                val c = capturedB as PointerTracker
                val maximumFlingVelocity = c.currentValueOf(LocalViewConfiguration).maximumFlingVelocity
                // Both velocity components are bounded by the view configuration's maximum fling
                // velocity, and the tracker is reset right after each reading.
                val velocity = b.calculateVelocity(Velocity(maximumFlingVelocity, maximumFlingVelocity))
                b.resetTracking()
                val e = c.events
                if (e != null) {
                    // A NaN component is sent as 0, so the event always carries finite values, and
                    // nothing is sent when events is null.
                    val x = if (velocity.x.isNaN()) 0.0f else velocity.x
                    val y = if (!velocity.y.isNaN()) velocity.y else 0.0f
                    e.trySend(FlingEvent(Velocity(x, y)))
                }
                Unit
            }
            10 -> {
                val item = scope as ItemEvent
                val b = capturedA as ScopeHolder
                val c = capturedB as DragController
                val delta = item.delta
                // Reversing flips both axes before the axis for the orientation is taken. For
                // example, delta (3, -2) reversed under Vertical gives 2.
                val offset = if (c.reverseDirection) delta * -1.0f else delta * 1.0f
                val j = c.orientation
                val aPart = if (j == DragOrientation.Vertical) offset.y else offset.x
                // Kind 0 writes the new offset straight into the target's state, and every other
                // kind hands the scalar delta to a DeltaConsumer.
                when (b.kind) {
                    0 -> {
                        val target = b.target as OffsetDragState
                        StateWriter.write(target.offsetState, target.offsetAfter(aPart))
                    }
                    else -> (b.target as DeltaConsumer).consume(aPart)
                }
                Unit
            }
            11 -> {
                (capturedA as InteractionChannel).tryEmit(capturedB as InteractionEvent)
                Unit
            }
            12 -> {
                // Fills the inspector record for an indication modifier with the interaction
                // source and the indication.
                val info = scope as InspectorInfo; info.name = "indication"
                info.properties["interactionSource"] = capturedA as InteractionChannel
                info.properties["indication"] = capturedB as IndicationEffect
                Unit
            }
            13 -> {
                val b = capturedA as DisposableRegistry
                val c = capturedB
                // Removes the captured item at once and returns a disposer tagged 1 that is built
                // from the same registry and item.
                b.items.remove(c)
                EffectDisposer(1, b, c)
            }
            14 -> {
                with(scope as GraphicsLayerScope) {
                    // in case values are NaN
                    val sheetOffsetY = (capturedA as AnimatedFloatHolder).state.offset.floatValue
                    val sheetHeight = size.height
                    // The guard skips the whole update when either value is NaN or the height is
                    // zero, which also keeps the division below from producing NaN or infinity.
                    if (!sheetOffsetY.isNaN() && !sheetHeight.isNaN() && sheetHeight != 0f) {
                        // The animatable's current value is read as a Number and passed to
                        // SheetScaling to compute both scale factors.
                        val width = ((capturedB as Animatable<*, *>).value as Number).toFloat()
                        this.scaleX = SheetScaling.scaleX(width, this); this.scaleY = SheetScaling.scaleY(width, this)
                        // Pivot y is a fraction of the layer height. For example, offset 100 and
                        // height 400 give (100+400)/400 = 1.25, which places the origin below the
                        // layer's bottom edge.
                        transformOrigin = TransformOrigin(0.5f, (sheetOffsetY + sheetHeight) / sheetHeight)
                    }
                }
                Unit
            }
            15 -> {
                val buffer = scope as TextBuffer
                // Applies the captured style over the whole buffer, from 0 to the current text
                // length.
                TextFieldManager.applyRange(capturedA as StyledTextState, capturedB as SelectedRange, buffer, 0, buffer.text().length)
                Unit
            }
            16 -> {
                val hx = scope as TextMeasureScope
                val c = capturedB as PageCacheOwner
                // Both builder offsets are reset to 0 before any page lookup. Pages that are not a
                // TextRootNode get only this reset.
                val a = hx.builder; a.startOffset = 0; a.endOffset = 0
                val b = capturedA as CachedPage
                if (b is TextRootNode) {
                    // Walks from the captured page up through its ancestors using parentOf, and
                    // the walk stops as soon as one of them equals the parent of the owner's
                    // current page.
                    val iterator = generateSequence<CachedPage>(b, CaseDispatchLambda.parentOf).iterator()
                    while (true) {
                        if (!iterator.hasNext()) {
                            // None of the page's ancestors is the current page's parent
                            val pw = c.rootNode()
                            // Follows startChildOf from the root down to the last page in that
                            // chain, then resets the measure scope to its id with singleInstance
                            // off and restoreSaved on.
                            val f1 = generateSequence<CachedPage>(pw, CaseDispatchLambda.startChildOf).last().id
                            hx.resetTo(f1); hx.singleInstance = false; hx.restoreSaved = true
                            break
                        }
                        val mw = iterator.next()
                        if (mw == c.currentPage()?.parent) break
                    }
                }
                Unit
            }
            17 -> {
                val b = capturedA as ActivityHost
                val c = capturedB as ComposeViewTag
                val t = b.lifecycleObserver
                // The shared observer moves from the old owner to the new one only when the owner
                // changed, so a repeated call with the same owner never adds the observer twice.
                if (c != b.lifecycleOwner) {
                    b.lifecycleOwner?.lifecycle?.removeObserver(t)
                    b.lifecycleOwner = c; c.lifecycle.addObserver(t)
                }
                SimpleEffectResult(1)
            }
            18 -> {
                val b = capturedA as State<*>
                val c = capturedB as ItemRemover
                // Builds a disposer tagged 2 from the state and the remover, and nothing is
                // removed at this point.
                EffectDisposer(2, b, c)
            }
            19 -> {
                val callback = scope as RTCStatsCollectorCallback
                val b = capturedA as RtcSession
                val c = capturedB as RtpSender
                // Blocks the calling thread until the stats request for this sender completes.
                // Case 20 does the same for a receiver, using tag 23.
                runBlocking(block = DataRequest(b, callback, c, null, 22) as suspend CoroutineScope.() -> Any?)
                Unit
            }
            20 -> {
                val callback = scope as RTCStatsCollectorCallback
                val b = capturedA as RtcSession
                val c = capturedB as RtpReceiver
                runBlocking(block = DataRequest(b, callback, c, null, 23) as suspend CoroutineScope.() -> Any?)
                Unit
            }
            21 -> {
                val b = capturedA as io.livekit.android.room.a
                val c = capturedB as Job?
                if (b.k == c) b.k = null
                Unit
            }
            22 -> {
                val drawScope = scope as DrawScope
                with(drawScope) {
                    val toPx1 = RadioStrokeDefaults.strokeWidth.toPx()
                    val b = capturedA as State<*>
                    val stroke: Color = b.value as Color
                    // The ring radius is half the button size minus half the stroke, so the
                    // stroke's outer edge lies on the button bounds. For example, a 20dp button
                    // with a 2dp stroke at density 1 gives radius 9px and covers 8 to 10.
                    val toPx2 = (RadioSizeDefaults.buttonSize / 2.0f).toPx()
                    val halfStroke = toPx1 / 2.0f
                    drawCircle(stroke, toPx2 - halfStroke, style = Stroke(toPx1))
                    val c = capturedB as State<*>
                    // The inner dot is drawn only for a positive animated radius. It uses the same
                    // color as the ring and is shrunk by half the stroke width.
                    if ((c.value as Dp) > Dp(0.0f)) {
                        drawCircle(b.value as Color, (c.value as Dp).toPx() - halfStroke, style = Fill)
                    }
                }
                Unit
            }
            23 -> {
                val um = scope as ContentState
                val b = capturedA as ContentChangeHolder
                val c = capturedB as ContentState
                // Pairs the captured content state with the incoming one and publishes the pair
                // through the holder's current value.
                val change = ContentChange(c, um)
                b.current.value = change
                Unit
            }
            24 -> {
                val change = scope as PointerInputChange
                // Consumes the change only when the handler accepts its position under the
                // captured predicate, so pointers it rejects stay available to other handlers.
                if ((capturedA as PointerHandler).shouldConsume(change.position, capturedB as PointerPredicate)) {
                    change.consume()
                }
                Unit
            }
            25 -> {
                val range = scope as SelectedRange?
                val b = capturedA as SelectionState
                // The selection is stored first, handles are refreshed only for a non-null range,
                // and the captured callback receives the range in every case, including null.
                b.selection.value = range
                if (range != null) {
                    b.updateHandles()
                }
                (capturedB as (SelectedRange?) -> Unit).invoke(range)
                Unit
            }
            26 -> {
                val s = scope as SemanticsBuilder
                val b = capturedA as MenuActions
                val c = capturedB as SelectionState
                val h = c.hasSelection()
                // Adds two menu items: the first gets whether anything is selected, the second
                // whether the selection is not full, and each action carries its own index, 0 or
                // 1.
                SemanticsBuilder.addItem(s, TwoState(2), h, SelectionMenuAction(b, c, 0))
                val unit = Unit
                val z1 = !c.isFullySelected()
                SemanticsBuilder.addItem(s, TwoState(4), z1, SelectionMenuAction(b, c, 1))
                listOf(unit, unit)
                unit
            }
            27 -> {
                (scope as DrawScope).drawOutline(capturedA as Outline, (capturedB as ShapeHolder).invoke())
                Unit
            }
            28 -> {
                val drawScope = scope as CacheDrawScope
                // The outline is created once per cache pass for the current size and layout
                // direction, and the draw-behind lambda then reuses it until the cache is rebuilt.
                val outline = (capturedB as Shape).createOutline(drawScope.size, drawScope.layoutDirection, drawScope)
                val b = capturedA as ShapeHolder
                drawScope.onDrawBehind(DispatchLambda2(27, outline, b) as DrawScope.() -> Unit)
            }
            else -> {
                // Returns a disposer tagged 3 that wraps the mutable state and the channel.
                val b = capturedA as MutableState<*>
                val c = capturedB as InteractionChannel
                EffectDisposer(3, b, c)
            }
        }
    }
}
