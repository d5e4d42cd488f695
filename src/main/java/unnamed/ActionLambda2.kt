/*
 * Packs many unrelated single-argument callbacks into one function object. The integer kind, fixed
 * at construction, picks a branch of invoke; target holds the captured value that branch needs,
 * and the call argument is cast to whatever that branch expects. The branches cover semantics and
 * inspector setup, pointer-drag forwarding, Oklab colour conversion, scroll consumption for list,
 * grid and pager states, navigation state restoration, audio track requests and bitrate capping.
 * Any kind not listed falls through to the last branch. Every cast is unchecked, so a mismatched
 * kind, target or argument fails with a ClassCastException only when the object is called.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.colorspace.ColorSpace
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.Remeasurement
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.IntOffset
import kotlin.collections.ArrayDeque
import kotlin.jvm.internal.Lambda
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.time.Duration
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

class ActionLambda2(
    val target: Any?,
    val kind: Int,
) : Lambda<Any?>(1), (Any?) -> Any? {

    // The third argument is accepted but not used.
    constructor(kind: Int, target: Any?, extra: Any?) : this(target, kind)

    /**
     * Dispatches on kind. arg is cast and read only inside branches that use it; the tap, lock,
     * disposal-wrapper, release and close branches ignore it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Each branch yields either Unit, for side effects, or a computed value, and the caller
        // must know which kind it built to read the result correctly.
        return when (kind) {
            // Publishes cursor handle info on the semantics receiver. The position is read from
            // the target anchor each time this runs, not when the object was built.
            0 -> {
                val receiver = arg as SemanticsPropertyReceiver
                val key = HandleSemantics.handleInfoKey
                val position = (target as CursorAnchor).position()
                val handleKind = HandleKind.Cursor
                receiver[key] = HandleInfo(handleKind, position, 2, true)
                Unit
            }
            // Reports the modifier to inspection tools under the name align, with the target
            // alignment as its value.
            1 -> {
                val info = arg as InspectorInfo
                info.name = "align"
                info.value = target as Alignment
                Unit
            }
            // The tap callback runs only while the node is enabled; otherwise the call does
            // nothing.
            2 -> {
                val node = target as TapNode
                if (node.enabled) {
                    node.onTap.invoke()
                }
                Unit
            }
            // Reads the vector as alpha (v1), lightness (v2) and the two opponent axes (v3, v4).
            // Each is clamped to its Oklab range, lightness and alpha to 0..1 and the axes to
            // -0.5..0.5, before the colour is converted into the target colour space. For example,
            // v2 = 1.07 and v3 = -0.62 become 1.0 and -0.5.
            3 -> {
                val vector = arg as AnimationVector4D
                var lightness = vector.v2
                if (lightness < 0.0f) {
                    lightness = 0.0f
                }
                if (lightness > 1.0f) {
                    lightness = 1.0f
                }
                var greenRed = vector.v3
                if (greenRed < -0.5f) {
                    greenRed = -0.5f
                }
                if (greenRed > 0.5f) {
                    greenRed = 0.5f
                }
                val v4 = vector.v4
                var blueYellow = v4
                if (v4 < -0.5f) {
                    blueYellow = -0.5f
                }
                if (blueYellow > 0.5f) {
                    blueYellow = 0.5f
                }
                var alpha = vector.v1
                if (alpha < 0.0f) {
                    alpha = 0.0f
                }
                if (alpha > 1.0f) {
                    alpha = 1.0f
                }
                Color(
                    lightness, greenRed, blueYellow, alpha,
                    ColorSpaces.Oklab
                ).convert(target as ColorSpace)
            }
            // Overwrites the tracker's pointer state with a new sample at the given position, so
            // readers of that state see the latest position.
            4 -> {
                val position = arg as Offset
                val tracker = target as DragTracker
                tracker.pointerState.value = PointerSample(position)
                Unit
            }
            // A null error is treated as normal completion, so only a non-null one is posted as an
            // error event. The body is closed only if its lazy value already exists, which avoids
            // creating a source just to close it.
            5 -> {
                val error = arg as Throwable?
                val connection = target as StreamConnection
                val body = connection.lazyBody
                if (error != null) {
                    connection.events.post(ErrorEvent(error))
                }
                if (body.isInitialized()) {
                    (body.value as BodySource).close()
                }
                Unit
            }
            // Sets the content description to the first element of the target pair, which must be
            // a String.
            6 -> {
                (arg as SemanticsPropertyReceiver).contentDescription =
                        (target as Pair<*, *>).first as String
                Unit
            }
            7 -> {
                val lock = target as SyncLock

                // Read only for its class-initialization side effect.
                ByteUtil.EMPTY
                lock.hasWriteError = true
                Unit
            }
            // Passes the pointer movement since the previous event to the drag callback, then
            // consumes the change so later handlers see it as already used.
            8 -> {
                val change = arg as PointerInputChange
                val onDrag = target as (PointerInputChange, Offset) -> Unit
                onDrag(change, change.positionChange())
                change.consume()
                Unit
            }
            // Works like the previous branch but passes only the horizontal component: a move of
            // (12, -5) reaches the callback as 12.
            9 -> {
                val change = arg as PointerInputChange
                val onDrag = target as (PointerInputChange, Float) -> Unit
                onDrag(change, change.positionChange().x)
                change.consume()
                Unit
            }
            // Returns the holder's predicate result for the pointer change, cast to Boolean.
            10 -> {
                (target as ReceiveChannelHolder).predicate.invoke(arg as PointerInputChange) as Boolean
            }
            // Tests membership by identity, not equals, so an equal but distinct entry gives
            // false.
            11 -> {
                val entry = arg as TrackedEntry
                val entries = target as ArrayList<*>
                entries.any { candidate -> candidate === entry }
            }
            // Reports the modifier to inspection tools under the name width, with the intrinsic
            // size mode as a named property.
            12 -> {
                val info = arg as InspectorInfo
                info.name = "width"
                info.properties["intrinsicSize"] = target as IntrinsicMeasureMode
                Unit
            }
            // Consumes a drag delta for a list. The sign is flipped into scroll direction and the
            // amount is added to pending scroll. The last layout is then shifted in place when
            // possible, or a remeasure is forced. The result is the negated amount treated as
            // consumed.
            13 -> {
                val delta = (arg as Number).toFloat()
                val state = target as ListScrollController
                var scrollDelta = -delta
                // A negative scroll delta moves forward. When the list cannot go further in the
                // requested direction, the delta is zeroed and nothing is consumed.
                if (scrollDelta < 0.0f && !state.canScrollForward() || scrollDelta > 0.0f && !state.canScrollBackward()) {
                    scrollDelta = 0.0f
                } else {
                    // The previous drag must have left at most half a pixel pending; a larger
                    // leftover throws IllegalStateException.
                    val pending = state.pendingScroll
                    if (!(Math.abs(pending) <= 0.5f)) {
                        throw IllegalStateException("entered drag with non-zero pending scroll: " + pending)
                    }
                    state.pendingScroll = pending + scrollDelta
                    // Layout work starts only once more than half a pixel is pending; smaller
                    // amounts wait for later calls.
                    if (Math.abs(state.pendingScroll) > 0.5f) {
                        val result = state.layoutResultState.value as ListLayoutResult
                        val pendingScroll = state.pendingScroll
                        // Only whole pixels are applied: a pending 10.3 gives intDelta 10.
                        val intDelta = pendingScroll.roundToInt()
                        val viewportEndOffset = result.viewportEndOffset
                        val viewportStartOffset = result.viewportStartOffset
                        val orientation = result.orientation
                        val items = result.visibleItems
                        // Try to shift the last layout instead of remeasuring.
                        var applied = false
                        if (!result.remeasureNeeded && !items.isEmpty()) {
                            val firstVisible = result.firstVisibleItem
                            if (firstVisible != null) {
                                val newOffset = result.firstVisibleItemScrollOffset - intDelta
                                // The shift must keep the scroll offset inside the first visible
                                // item; otherwise another item would become first and a remeasure
                                // is needed. With offset 4, item size 30 and intDelta 10, the new
                                // offset is -6 and this check fails.
                                if (newOffset >= 0 && newOffset < firstVisible.size) {
                                    val first = items.first() as ListItemPlacement
                                    val last = items.last() as ListItemPlacement
                                    // Both edge items must be scrollable and must stay partly in
                                    // view. For a positive delta, viewport start minus the first
                                    // item's offset and viewport end minus the last item's offset
                                    // must both exceed it. For a negative delta, the same test
                                    // uses each item's far edge past the viewport bounds.
                                    if (!first.nonScrollable && !last.nonScrollable && (if (intDelta < 0) {
                                            Math.min(
                                                SharedUtils.mainAxisOffset(first, orientation) + first.sizeWithSpacing - viewportStartOffset,
                                                SharedUtils.mainAxisOffset(last, orientation) + last.sizeWithSpacing - viewportEndOffset
                                            ) > -intDelta
                                        } else {
                                            Math.min(
                                                viewportStartOffset - SharedUtils.mainAxisOffset(first, orientation),
                                                viewportEndOffset - SharedUtils.mainAxisOffset(last, orientation)
                                            ) > intDelta
                                        })
                                    ) {
                                        // Shifts each scrollable item, and the placement
                                        // animations of each of its placeables, along the main
                                        // axis by intDelta. Non-scrollable items keep their
                                        // position.
                                        result.firstVisibleItemScrollOffset -= intDelta
                                        val itemCount = items.size
                                        for (index in 0 until itemCount) {
                                            val item = items[index] as ListItemPlacement
                                            if (!item.nonScrollable) {
                                                val offset = item.offset
                                                item.offset = if (orientation == Orientation.Vertical) IntOffset(offset.x, offset.y + intDelta) else IntOffset(offset.x + intDelta, offset.y)
                                                val placeableCount = item.placeables.size
                                                for (placeableIndex in 0 until placeableCount) {
                                                    val animation = item.animator.animationAt(placeableIndex, item.key)
                                                    if (animation != null) {
                                                        val rawOffset = animation.rawOffset
                                                        animation.rawOffset = if (orientation == Orientation.Vertical) IntOffset(rawOffset.x, rawOffset.y + intDelta) else IntOffset(rawOffset.x + intDelta, rawOffset.y)
                                                    }
                                                }
                                            }
                                        }
                                        // Records what the fast path consumed. Moving by a
                                        // positive amount leaves content behind the list, so
                                        // backward scrolling becomes possible.
                                        result.consumedScroll = intDelta
                                        if (!result.canScrollBackward && intDelta > 0) {
                                            result.canScrollBackward = true
                                        }
                                        // Installs the shifted result and invalidates placement
                                        // only, skipping measurement. Listeners receive the
                                        // difference between pending scroll before and after
                                        // applying.
                                        state.applyLayoutResult(result, true)
                                        GoalMethodKt.invalidate(state.placementInvalidator)
                                        state.notifyScrolled(pendingScroll - state.pendingScroll, result)
                                        applied = true
                                    }
                                }
                            }
                        }
                        // Fallback when the in-place shift was not possible: forces a remeasure
                        // and reports scroll against the layout result read afterwards.
                        if (!applied) {
                            state.remeasurement?.forceRemeasure()
                            state.notifyScrolled(pendingScroll - state.pendingScroll, state.layoutResult())
                        }
                    }
                    // A pending amount still above half a pixel was not consumed. It is removed
                    // from the reported delta and cleared; for example, 10.3 left pending out of
                    // 10.3 reports 0.
                    if (!(Math.abs(state.pendingScroll) <= 0.5f)) {
                        scrollDelta -= state.pendingScroll
                        state.pendingScroll = 0.0f
                    }
                }
                -scrollDelta
            }
            14 -> {
                DisposableAction(target, 3)
            }
            15 -> {
                DisposableAction(target, 5)
            }
            // Grid version of the list branch above, with the same direction check, pending-scroll
            // precondition, half-pixel threshold and leftover handling. The in-place shift is
            // delegated to tryApplyScroll on the layout snapshot and, when a lookahead approach
            // result exists, on that result as well.
            16 -> {
                val delta = (arg as Number).toFloat()
                val scope = target as SuspendAnimationScope

                var scrollDelta = -delta
                if (scrollDelta < 0.0f && !scope.canScrollForward() || scrollDelta > 0.0f && !scope.canScrollBackward()) {
                    scrollDelta = 0.0f
                } else {
                    val pending = scope.pendingScroll
                    if (!(Math.abs(pending) <= 0.5f)) {
                        throw IllegalStateException("entered drag with non-zero pending scroll: " + pending)
                    }
                    scope.pendingScroll = pending + scrollDelta
                    if (Math.abs(scope.pendingScroll) > 0.5f) {
                        val snapshot = scope.layoutResultState.value as GridLayoutResult
                        val pendingScroll = scope.pendingScroll
                        val intDelta = Math.round(pendingScroll)
                        val approachResult = scope.approachResult
                        val applied = snapshot.tryApplyScroll(intDelta, !scope.hasLookahead)
                        // The approach result is tried only after the snapshot succeeds, and the
                        // layout is installed only if every attempted shift succeeded; any failure
                        // leads to a remeasure.
                        if (if (applied && approachResult != null) approachResult.tryApplyScroll(intDelta, true) else applied) {
                            scope.applyLayoutResult(snapshot, scope.hasLookahead, true)
                            GoalMethodKt.invalidate(scope.placementInvalidator)
                            scope.notifyScrolled(pendingScroll - scope.pendingScroll, snapshot)
                        } else {
                            scope.remeasurement?.forceRemeasure()
                            scope.notifyScrolled(pendingScroll - scope.pendingScroll, scope.layoutResult())
                        }
                    }
                    if (!(Math.abs(scope.pendingScroll) <= 0.5f)) {
                        scrollDelta -= scope.pendingScroll
                        scope.pendingScroll = 0.0f
                    }
                }
                -scrollDelta
            }
            // Copies audio publish settings into an add-track request. ensureMutable is called
            // before every setter so the builder's message can be written. The disable flags are
            // the negations of the dtx and red settings.
            17 -> {
                val builder = arg as AddTrackRequestBuilder
                val settings = target as AudioPublishSettings
                val disableDtx = !settings.dtx
                builder.ensureMutable()
                AddTrackRequestMessage.setDisableDtx(builder.message as AddTrackRequestMessage, disableDtx)
                val disableRed = !settings.red
                builder.ensureMutable()
                AddTrackRequestMessage.setDisableRed(builder.message as AddTrackRequestMessage, disableRed)

                // The feature set keeps insertion order without duplicates. dtx off adds TF_NO_DTX
                // and preconnect on adds TF_PRECONNECT_BUFFER; dtx on with preconnect off leaves
                // the set empty.
                val features = LinkedHashSet<AudioFeature>()
                if (!settings.dtx) {
                    features.add(AudioFeature.TF_NO_DTX)
                }
                if (settings.preconnect) {
                    features.add(AudioFeature.TF_PRECONNECT_BUFFER)
                }
                builder.ensureMutable()
                AddTrackRequestMessage.setAudioFeatures(builder.message as AddTrackRequestMessage, features)
                val source = settings.source
                // With no configured source, the capture source defaults to MICROPHONE.
                val captureSource = if (source != null) source.toProtoSource() else CaptureSource.MICROPHONE
                builder.ensureMutable()
                AddTrackRequestMessage.setSource(builder.message as AddTrackRequestMessage, captureSource)
                Unit
            }
            // Scales the layer vertically by the ratio of scaled height to full height at the
            // animation's current value. A full height of zero gives a scale of 1, which avoids
            // division by zero.
            18 -> {
                val scope = arg as GraphicsLayerScope
                val progress = ((target as Animatable<*, *>).value as Number).toFloat()
                val scaledHeight = ScaleTransitions.scaledHeight(progress, scope)
                val fullHeight = ScaleTransitions.fullHeight(progress, scope)
                val scaleY = if (fullHeight != 0.0f) {
                    scaledHeight / fullHeight
                } else {
                    1.0f
                }
                scope.scaleY = scaleY
                scope.transformOrigin = ScaleTransitions.origin
                Unit
            }
            // Creates a route controller. When a saved Bundle is given, it restores navigator
            // state, the saved back stack, id mappings, per-id back-stack states and the deep-link
            // flag. A null bundle returns the controller unrestored.
            19 -> {
                val bundle = arg as Bundle?
                val controller = SharedUtils.createRouteController(target as Context)
                val backStackMap = controller.backStackStates
                if (bundle != null) {
                    // The class loader is set first so the parcelables read below can be
                    // unmarshalled with the app's own classes.
                    bundle.classLoader = controller.context.classLoader
                    controller.navigatorState = bundle.getBundle("android-support-nav:controller:navigatorState")
                    controller.savedBackStack = bundle.getParcelableArray("android-support-nav:controller:backStack")
                    // Existing back-stack states are cleared before refilling, so only saved
                    // entries remain.
                    backStackMap.clear()
                    val destIds = bundle.getIntArray("android-support-nav:controller:backStackDestIds")
                    val ids = bundle.getStringArrayList("android-support-nav:controller:backStackIds")
                    // Destination ids and string ids are paired by position, with each destId
                    // mapped to the string at the same index. ids must hold at least as many
                    // entries as destIds.
                    if (destIds != null && ids != null) {
                        var i = 0
                        for (destId in destIds) {
                            controller.backStackIds[destId] = ids[i]
                            i++
                        }
                    }
                    val stateIds =
                        bundle.getStringArrayList("android-support-nav:controller:backStackStates")
                    // Each saved id names its own parcelable array, stored under a key ending in
                    // that id. Ids whose array is missing are skipped; each array found is copied
                    // in order into a deque of saved entry states.
                    if (stateIds != null) {
                        val iterator = stateIds.iterator()
                        while (iterator.hasNext()) {
                            val stateId = iterator.next()
                            val parcelableArray = bundle.getParcelableArray(
                                "android-support-nav:controller:backStackStates:$stateId"
                            )
                            if (parcelableArray != null) {
                                val arrayDeque = ArrayDeque<SavedEntryState>(parcelableArray.size)
                                for (parcelable in parcelableArray) {
                                    arrayDeque.add(parcelable as SavedEntryState)
                                }
                                backStackMap[stateId] = arrayDeque
                            }
                        }
                    }
                    controller.deepLinkHandled = bundle.getBoolean("android-support-nav:controller:deepLinkHandled")
                }
                controller
            }
            // Resolves a stack entry against the sync controller. A missing destination or a
            // failed resolution gives null, and an unchanged destination returns the same entry. A
            // different destination yields a new entry with that destination's defaults merged
            // into the old arguments, built from the route controller's context, host lifecycle
            // and entry store.
            20 -> {
                val entry = arg as StackEntry
                val syncController = target as SyncController
                val destination = entry.destination
                if (destination == null) {
                    null
                } else {
                    entry.arguments()
                    val resolved = syncController.resolveDestination(destination)
                    if (resolved == null) {
                        null
                    } else if (resolved == destination) {
                        entry
                    } else {
                        val navigatorState = syncController.navigatorState()
                        val arguments = resolved.mergeDefaults(entry.arguments())
                        val routeController = navigatorState.controller
                        StackEntryFactory.create(
                            routeController.context,
                            resolved,
                            arguments,
                            routeController.hostLifecycle(),
                            routeController.entryStore
                        )
                    }
                }
            }
            // Renders an element as a string. When the element is the target itself, it prints
            // "(this)", so a container that holds itself does not recurse. A null argument prints
            // as null.
            21 -> {
                if (arg === target) {
                    "(this)"
                } else {
                    arg.toString()
                }
            }
            // Copies the job's arguments into the builder, replacing whatever the builder held.
            22 -> {
                val builder = arg as ArgumentListBuilder
                builder.arguments = (target as ReindexingTransformJob).arguments
                Unit
            }
            23 -> {
                (target as PendingTask).release()
                Unit
            }
            // Closes the source. RuntimeExceptions propagate unchanged, while any other Exception
            // from close is ignored and the call returns normally.
            24 -> {
                val source = target as ClosableSource
                try {
                    source.close()
                } catch (th: RuntimeException) {
                    throw th
                } catch (e: Exception) {
                }
                Unit
            }
            // Consumes a drag delta for a pager and returns the amount treated as consumed.
            25 -> {
                var delta = (arg as Number).toFloat()
                val state = target as RosterFilter
                // Absolute scroll position in pixels: the current page times the page size, plus
                // the rounded in-page fraction. Page 3 at fraction 0.25 with size 100 gives 325.
                val pageStart = state.currentPage().toLong() * state.pageSizeWithSpacing()
                val currentOffset = (state.currentPageOffsetFraction() * state.pageSizeWithSpacing()).roundToLong() + pageStart
                // Sub-pixel leftovers carry across calls: remainder 0.3 plus delta 2.4 gives 2.7,
                // which rounds to 3 and leaves -0.3 for the next call.
                val total = state.scrollRemainder + delta
                val rounded = total.roundToLong()
                state.scrollRemainder = total - rounded
                // A delta smaller than 1e-4 in magnitude only updates the remainder and is
                // returned unchanged.
                if (!(Math.abs(delta) < 1.0E-4f)) {
                    val requested = currentOffset + rounded
                    // The target is clamped to the allowed scroll range, and consumed is the
                    // clamped distance. The direction flags change only when consumed is non-zero.
                    val coerced = requested.coerceIn(state.minScrollOffset, state.maxScrollOffset)
                    val wasCoerced = requested != coerced
                    val consumed = coerced - currentOffset
                    val consumedFloat = consumed.toFloat()
                    state.lastScrollDelta = consumedFloat
                    if (Math.abs(consumed) != 0L) {
                        state.scrolledForward.value = consumedFloat > 0.0f
                        state.scrolledBackward.value = consumedFloat < 0.0f
                    }
                    val result = state.layoutResultState.value as PageLayoutResult
                    val consumedInt = consumed.toInt()
                    // Layout offsets move opposite to scroll position, hence the negation.
                    val scrollDelta = -consumedInt
                    val viewportEnd = result.viewportEndOffset
                    val viewportStart = result.viewportStartOffset
                    val pages = result.visiblePages
                    val pageSizeWithSpacing = result.pageSize + result.pageSpacing
                    // Try to shift the last layout instead of remeasuring.
                    var applied = false
                    if (!result.remeasureNeeded && !pages.isEmpty() && result.currentPage != null) {
                        val newOffset = result.currentPageOffset - scrollDelta
                        // The fast path needs the shift to stay within the current page and keep
                        // the fraction strictly between -0.5 and 0.5, so the current page does not
                        // change. With page size 100, fraction 0.2 and scrollDelta -40, the
                        // fraction would become 0.6, so the layout is remeasured instead.
                        if (newOffset >= 0 && newOffset < pageSizeWithSpacing) {
                            val fractionDelta = if (pageSizeWithSpacing != 0) {
                                scrollDelta.toFloat() / pageSizeWithSpacing
                            } else {
                                0.0f
                            }
                            val newFraction = result.currentPageOffsetFraction - fractionDelta
                            if (result.firstVisiblePage != null && !(newFraction >= 0.5f) && !(newFraction <= -0.5f)) {
                                val first = pages.first() as MeasuredPage
                                val last = pages.last() as MeasuredPage
                                // As in the list branch, the first and last visible pages must
                                // stay partly inside the viewport after moving by scrollDelta.
                                if (if (scrollDelta < 0) {
                                        Math.min(
                                            first.offset + pageSizeWithSpacing - viewportStart,
                                            last.offset + pageSizeWithSpacing - viewportEnd
                                        ) > -scrollDelta
                                    } else {
                                        Math.min(
                                            viewportStart - first.offset,
                                            viewportEnd - last.offset
                                        ) > scrollDelta
                                    }
                                ) {
                                    // Shifts the current page offset and fraction, then every
                                    // visible page and every extra page before and after the
                                    // viewport, all by the same delta.
                                    result.currentPageOffsetFraction -= fractionDelta
                                    result.currentPageOffset -= scrollDelta
                                    val pageCount = pages.size
                                    for (index in 0 until pageCount) {
                                        (pages[index] as MeasuredPage).applyScrollDelta(scrollDelta)
                                    }
                                    val pagesBefore = result.extraPagesBefore
                                    val beforeCount = pagesBefore.size
                                    for (index in 0 until beforeCount) {
                                        (pagesBefore[index] as MeasuredPage).applyScrollDelta(scrollDelta)
                                    }
                                    val pagesAfter = result.extraPagesAfter
                                    val afterCount = pagesAfter.size
                                    for (index in 0 until afterCount) {
                                        (pagesAfter[index] as MeasuredPage).applyScrollDelta(scrollDelta)
                                    }
                                    if (!result.canScrollBackward && scrollDelta > 0) {
                                        result.canScrollBackward = true
                                    }
                                    state.applyLayoutResult(result, true)
                                    GoalMethodKt.invalidate(state.placementInvalidator)
                                    applied = true
                                }
                            }
                        }
                    }
                    // Fallback: adds the consumed distance to the scroll position's offset
                    // fraction, for example 30 px at page size 100 adds 0.3, then forces a
                    // remeasure if a remeasurement is available.
                    if (!applied) {
                        val position = state.scrollPosition
                        val owner = position.owner as RosterFilter
                        val fractionState = position.offsetFraction as MutableFloatState
                        val fraction = if (owner.pageSizeWithSpacing() == 0) {
                            0.0f
                        } else {
                            consumedInt.toFloat() / owner.pageSizeWithSpacing()
                        }
                        fractionState.floatValue = fractionState.floatValue + fraction
                        (state.remeasurementState.value as Remeasurement?)?.forceRemeasure()
                    }
                    // When clamping cut the scroll short, only the consumed distance is reported.
                    // Otherwise the full incoming delta is returned, including its sub-pixel part.
                    delta = if (wasCoerced) {
                        consumed.toFloat()
                    } else {
                        delta
                    }
                }
                delta
            }
            // Converts a pixel delta to whole pages by rounding and sets the target page, coerced
            // by the state. A delta of 250 with page size 100 gives 2.5, which rounds to 3 pages
            // ahead. A page size of zero means no page change.
            26 -> {
                val delta = (arg as Number).toFloat()
                val state = (target as PageScrollHandler).state
                val pageDelta = (if (state.pageSizeWithSpacing() != 0) {
                    delta / state.pageSizeWithSpacing()
                } else {
                    0.0f
                }).roundToInt()
                state.targetPageState.intValue = state.coercePage(state.currentPage() + pageDelta)
                Unit
            }
            // Returns the value of the rule entry matching the query, or null when no entry
            // matches.
            27 -> {
                BitrateRules.match(
                    arg as BitrateQuery,
                    target as Map<*, *>
                )?.value
            }
            28 -> {
                // Bitrates below 300 give null. Otherwise the result is 90% of the bitrate, capped
                // unless the info is fixed. The cap is 1000 when there is no duration; with one,
                // it falls linearly from 1000 to 300 as the duration goes from the minimum to the
                // maximum rule duration, clamped at both ends. For example, bitrate 2000 at the
                // midpoint duration gives cap 650 and scaled 1800, so the result is 650, or 1800
                // if fixed.
                val info = arg as TrackBitrateInfo
                val duration = target as Duration?
                val bitrate = info.bitrate
                if (bitrate >= 300L) {
                    val cap = if (duration == null) {
                        1000L
                    } else {
                        val minMillis = BitrateRules.minDuration.inWholeMilliseconds.toDouble()
                        val maxMillis = BitrateRules.maxDuration.inWholeMilliseconds.toDouble()
                        (1000.0 -
                                (((duration.inWholeMilliseconds - minMillis) / (maxMillis - minMillis)).coerceIn(
                                    0.0,
                                    1.0
                                ) * 700.0)).roundToLong()
                    }
                    val scaled = (bitrate * 0.9).roundToLong()
                    if (info.isFixed) {
                        scaled
                    } else {
                        Math.min(scaled, cap)
                    }
                } else {
                    null
                }
            }
            else -> {
                // Every kind not matched above lands here. The argument is an index, and the
                // result joins the entry at that index in e with a() of h(index), separated by a
                // colon and a space.
                val index = (arg as Number).toInt()
                val descriptor = target as PluginGeneratedSerialDescriptor
                descriptor.e[index] + ": " + descriptor.h(index).a()
            }
        }
    }
}
