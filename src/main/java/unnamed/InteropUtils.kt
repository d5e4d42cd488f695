/*
 * Holds standalone helpers that share no state: releasing resources by type, turning integer codes
 * into names, computing Compose intrinsic sizes through a MeasurePolicy, adding intervals to lazy
 * lists and grids, bridging default arguments, building paths, mixing hashes and joining strings.
 * The intrinsic helpers wrap each child so that the policy's ordinary measure call yields an
 * intrinsic size. The list and grid helpers cast their scope to a concrete implementation before
 * appending an interval. The default-argument bridges read a bit mask to pick which parameters
 * fall back to defaults, and they refuse super calls.
 */
package unnamed

import android.content.ContentProviderClient
import android.content.res.TypedArray
import android.drm.DrmManagerClient
import android.graphics.Matrix
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.DefaultIntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.IntrinsicMinMax
import androidx.compose.ui.layout.IntrinsicWidthHeight
import androidx.compose.ui.layout.IntrinsicsMeasureScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.ValueElementSequence
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.IqView
import java.util.concurrent.ExecutorService

/**
 * Releases the receiver with the call of the first type branch it matches, checked from top to
 * bottom; a null receiver matches no branch and reaches WhenErrors.noMatch().
 */
fun AutoCloseable?.closeResource() {
    when (this) {
        is AutoCloseable -> close()
        is ExecutorService -> ExecutorCloser.close(this)
        is TypedArray -> recycle()
        is MediaMetadataRetriever -> release()
        is MediaDrm -> release()
        is DrmManagerClient -> release()
        is ContentProviderClient -> release()
        else -> WhenErrors.noMatch()
    }
}

fun dispatchWithPrefix(
    prefix: String,
    suffix: String,
    target: DispatchTarget,
    options: DispatchOptions,
    flags: Int
) {
    // The id is a plain concatenation with no separator, e.g. prefix "btn_" and suffix "ok" give
    // "btn_ok".
    val id = prefix + suffix
    TextDispatch.dispatch(target, id, options, flags)
}

/**
 * Both arguments are ignored; the answer comes only from Compose's global trace flag.
 */
fun isTracing(
    source: TraceSource,
    context: TraceContext
): Boolean = isTraceInProgress()

fun horizontalDuplicateLine(
    x1: Float,
    y1: Float,
    x2: Float,
    y2: Float
): PathBuilder {
    val builder = PathBuilder()
    builder.moveTo(x1, y1)
    // The end point is relative to the start, so starting at (10, 5) with an offset of (20, 0)
    // ends at (30, 5).
    builder.lineToRelative(x2, y2)
    return builder
}

fun audioRecordStartErrorName(code: Int): String {
    // Unknown codes yield the four-character string "null", not a null reference.
    return when (code) {
        1 -> "AUDIO_RECORD_START_EXCEPTION"
        2 -> "AUDIO_RECORD_START_STATE_MISMATCH"
        else -> "null"
    }
}

fun audioTrackStartErrorName(code: Int): String {
    return when (code) {
        1 -> "AUDIO_TRACK_START_EXCEPTION"
        2 -> "AUDIO_TRACK_START_STATE_MISMATCH"
        else -> "null"
    }
}

fun jsonTokenName(token: Int): String {
    // Tokens 1 to 10 map in order to the JSON token names; any other value gives the text "null",
    // as in the audio tables.
    return when (token) {
        1 -> "BEGIN_ARRAY"
        2 -> "END_ARRAY"
        3 -> "BEGIN_OBJECT"
        4 -> "END_OBJECT"
        5 -> "NAME"
        6 -> "STRING"
        7 -> "NUMBER"
        8 -> "BOOLEAN"
        9 -> "NULL"
        10 -> "END_DOCUMENT"
        else -> "null"
    }
}

// Expands the 3x3 matrix into a 4x4 one and returns it transposed (column-major, as OpenGL expects).
fun toGlMatrix(source: TransformSource, value: Long): FloatArray {
    val matrix: Matrix = source.matrix()
    val values = FloatArray(9)
    // getValues fills the nine entries row by row, so the translation sits at indices 2 and 5.
    matrix.getValues(values)
    val expanded = FloatArray(16)
    // Index 10 is the z scale; setting it to 1 leaves z unchanged, while the rest of the third row
    // and column stay zero.
    expanded[10] = 1.0f
    for (row in 0 until 3) {
        for (column in 0 until 3) {
            // Row and column 2 of the 3x3 move to position 3 in the 4x4, so values[2] lands at
            // index 3, values[5] at 7, values[6] at 12 and values[8] at 15.
            expanded[(if (row == 2) 3 else row) * 4 + (if (column == 2) 3 else column)] = values[row * 3 + column]
        }
    }
    val transposed = FloatArray(16)
    // Transposing moves the x translation from index 3 to index 12, the slot that column-major
    // order uses.
    android.opengl.Matrix.transposeM(transposed, 0, expanded, 0)
    return transposed
}

fun isRequest(view: IqView): Boolean {
    val type = view.type
    // Only get and set count as requests; result and error IQs are replies and give false.
    return type == IQ.Type.get || type == IQ.Type.set
}

fun maxIntrinsicHeight(
    policy: MeasurePolicy,
    scope: IntrinsicMeasureScope,
    measurables: List<IntrinsicMeasurable>,
    width: Int
): Int {
    // Each child is wrapped so that, when the policy measures it, it reports its maximum intrinsic
    // height instead of being measured for real.
    val wrapped = ArrayList<DefaultIntrinsicMeasurable>(measurables.size)
    val size = measurables.size
    for (index in 0 until size) {
        val measurable = measurables[index]
        wrapped.add(DefaultIntrinsicMeasurable(measurable, IntrinsicMinMax.Max, IntrinsicWidthHeight.Height))
    }
    // Only maxWidth is set, so a width of 100 gives constraints 0..100 wide and 0..unbounded tall;
    // the height the policy reports is the answer.
    val constraints = Constraints(maxWidth = width)
    // measure runs inside an intrinsics scope, so the policy sees the caller's density and layout
    // direction.
    return with(policy) {
        IntrinsicsMeasureScope(scope, scope.layoutDirection).measure(wrapped, constraints)
    }.height
}

fun maxIntrinsicWidth(
    policy: MeasurePolicy,
    scope: IntrinsicMeasureScope,
    measurables: List<IntrinsicMeasurable>,
    height: Int
): Int {
    // Same as maxIntrinsicHeight with the axes swapped: children report their maximum intrinsic
    // width, and the height bounds the constraints.
    val wrapped = ArrayList<DefaultIntrinsicMeasurable>(measurables.size)
    val size = measurables.size
    for (index in 0 until size) {
        val measurable = measurables[index]
        wrapped.add(DefaultIntrinsicMeasurable(measurable, IntrinsicMinMax.Max, IntrinsicWidthHeight.Width))
    }
    val constraints = Constraints(maxHeight = height)
    return with(policy) {
        IntrinsicsMeasureScope(scope, scope.layoutDirection).measure(wrapped, constraints)
    }.width
}

fun minIntrinsicHeight(
    policy: MeasurePolicy,
    scope: IntrinsicMeasureScope,
    measurables: List<IntrinsicMeasurable>,
    width: Int
): Int {
    // Differs from maxIntrinsicHeight only in asking the children for their minimum intrinsic
    // height.
    val wrapped = ArrayList<DefaultIntrinsicMeasurable>(measurables.size)
    val size = measurables.size
    for (index in 0 until size) {
        val measurable = measurables[index]
        wrapped.add(DefaultIntrinsicMeasurable(measurable, IntrinsicMinMax.Min, IntrinsicWidthHeight.Height))
    }
    val constraints = Constraints(maxWidth = width)
    return with(policy) {
        IntrinsicsMeasureScope(scope, scope.layoutDirection).measure(wrapped, constraints)
    }.height
}

fun minIntrinsicWidth(
    policy: MeasurePolicy,
    scope: IntrinsicMeasureScope,
    measurables: List<IntrinsicMeasurable>,
    height: Int
): Int {
    // The minimum-width counterpart: children report their minimum intrinsic width under a height
    // limit.
    val wrapped = ArrayList<DefaultIntrinsicMeasurable>(measurables.size)
    val size = measurables.size
    for (index in 0 until size) {
        val measurable = measurables[index]
        wrapped.add(DefaultIntrinsicMeasurable(measurable, IntrinsicMinMax.Min, IntrinsicWidthHeight.Width))
    }
    val constraints = Constraints(maxHeight = height)
    return with(policy) {
        IntrinsicsMeasureScope(scope, scope.layoutDirection).measure(wrapped, constraints)
    }.width
}

fun rememberUpdatedInstanceGroup(composer: Composer) {
    // The same key has to be used on every composition so that the group matches its previous
    // contents.
    composer.startReplaceGroup(1257603829)
    if (isTraceInProgress()) {
        traceEventStart(
            1257603829,
            0,
            -1,
            "androidx.compose.foundation.Indication.rememberUpdatedInstance (Indication.kt:75)"
        )
    }
    // The end event is emitted under the same check as the start so the pair stays balanced;
    // endReplaceGroup has to follow startReplaceGroup on every path.
    if (isTraceInProgress()) {
        traceEventEnd()
    }
    composer.endReplaceGroup()
}

fun toTextBufferState(value: Int): Int {
    // Maps 1..7 to single-bit flags 1, 2, 4, 8, 16, 32 and 128 (no input gives 64), e.g. 5 gives
    // 16; any other value throws NullPointerException.
    return when (value) {
        1 -> 1
        2 -> 2
        3 -> 4
        4 -> 8
        5 -> 16
        6 -> 32
        7 -> 128
        else -> throw NullPointerException()
    }
}

// Bit 0 of [defaults] marks the key as left at its default (null).
fun addSlot(
    owner: ListScope,
    key: String?,
    content: Function1<*, *>,
    itemContent: Function3<*, *, *, *>,
    defaults: Int
) {
    var slotKey = key
    if ((defaults and 1) != 0) {
        slotKey = null
    }
    // The scope has to be a ListScopeImpl; any other implementation fails here with
    // ClassCastException.
    val builder = owner as ListScopeImpl
    val collector = builder.intervals
    // With no key the interval gets no key factory, e.g. defaults 1 with key "a" still ends up
    // keyless.
    val keyFactory = if (slotKey != null) ConstantKey(slotKey, 1) else null
    val lifecycle = MappedLambda(content, 4)
    val producer = ConstantLambda(1, 11)
    val updater: ComposableLambda =
        composableLambdaInstance(-34608120, true, ItemContentLambda(itemContent, 0))
    // Each call appends one interval that covers a single item.
    collector.addInterval(
        1,
        ListInterval(keyFactory, lifecycle, producer, updater)
    )
    // The builder is flagged as changed only after the interval has been added.
    builder.modified = true
}

// Bit 0 of [defaults] marks the key as left at its default (null).
fun addItem(
    owner: GridScope,
    key: String?,
    itemContent: Function3<*, *, *, *>,
    defaults: Int
) {
    // Like addSlot, but the scope has to be a GridScopeImpl, and the grid interval takes no
    // separate content lambda.
    var itemKey = key
    if ((defaults and 1) != 0) {
        itemKey = null
    }
    (owner as GridScopeImpl).intervals.addInterval(
        1,
        GridInterval(
            if (itemKey != null) ConstantKey(itemKey, 2) else null,
            ConstantLambda(1, 12),
            composableLambdaInstance(-1010194746, true, ItemContentLambda(itemContent, 1))
        )
    )
}

fun addLazyItem(
    owner: GridScope,
    count: Int,
    content: ComposableLambda
) {
    // The whole batch of count items is added with a null key and the shared empty default
    // producer; the scope cast has the same requirement as in addItem.
    val producer = ItemDefaults.EMPTY
    (owner as GridScopeImpl).addItems(count, null, producer, content)
}

// Bit 2 of [defaults] selects the default (empty) alignment lines; a non-null [superMarker] is a super call.
fun layoutWithDefaults(
    receiver: MeasureScope,
    width: Int,
    height: Int,
    alignmentLines: Map<AlignmentLine, Int>?,
    placementBlock: Function1<Placeable.PlacementScope, Unit>,
    defaults: Int,
    superMarker: Any?
): MeasureResult? {
    // Defaults 4 forces emptyMap even when alignmentLines is given; with that bit clear, a null
    // alignmentLines throws at the !! assertion.
    if (superMarker == null) {
        return receiver.layout(
            width,
            height,
            if ((defaults and 4) != 0) emptyMap() else alignmentLines!!,
            placementBlock
        )
    }
    // If the report returns, the caller gets null instead of a MeasureResult.
    ErrorReporter.unsupported("Super calls with default arguments not supported in this target, function: layout")
    return null
}

// Bit 1 of [defaults] selects the default clipBounds (true); a non-null [superMarker] is a super call.
fun localBoundingBox(
    coordinates: LayoutCoordinates,
    sourceCoordinates: LayoutCoordinates,
    clipBounds: Boolean,
    defaults: Int,
    superMarker: Any?
): Rect? {
    // With defaults 2 or 3 the bit is set and clipBounds is taken as true whatever was passed;
    // with 0 or 1 the passed value is used.
    if (superMarker == null) {
        return coordinates.localBoundingBoxOf(
            sourceCoordinates,
            if ((defaults and 2) != 0) true else clipBounds
        )
    }
    // Handles super calls as layoutWithDefaults does: it reports, then returns null.
    ErrorReporter.unsupported("Super calls with default arguments not supported in this target, function: localBoundingBoxOf")
    return null
}

fun combineDpHash(
    padding: Int,
    value: Int,
    seed: Float
): Int {
    // Int arithmetic wraps on overflow, so a large product can turn negative.
    return (Dp(seed).hashCode() + padding) * value
}

fun mixHash(
    base: Long,
    multiplier: Long,
    offset: Long,
    modCount: Long
): Long {
    // Uses Long arithmetic, e.g. base 2, multiplier 31, offset 5 and modCount 1 give 68; overflow
    // wraps.
    return base * multiplier + offset + modCount
}

fun vertical(
    x1: Float,
    y1: Float,
    x2: Float,
    y2: Float
): PathBuilder {
    val builder = PathBuilder()
    builder.moveTo(x1, y1)
    // Unlike horizontalDuplicateLine, the end point is absolute, so the line ends exactly at (x2,
    // y2).
    builder.lineTo(x2, y2)
    return builder
}

fun addDpProperty(
    value: Float,
    properties: ValueElementSequence,
    name: String,
    info: InspectorInfo
): ValueElementSequence {
    // The value is written into properties, but the function returns info.properties, which need
    // not be the same sequence.
    properties[name] = Dp(value)
    return info.properties
}

fun formatPair(
    first: Int,
    second: Int,
    prefix: String,
    separator: String
): String {
    // Ints are rendered in decimal, e.g. prefix "size=", 3, separator "x" and 4 give "size=3x4".
    return prefix + first + separator + second
}

fun formatIntString(
    value: Int,
    prefix: String,
    suffix: String
): String {
    return prefix + value + suffix
}

fun appendLong(
    value: Long,
    prefix: String
): String {
    return prefix + value
}

fun appendExceptionMessage(
    exception: Exception,
    builder: StringBuilder
): String {
    // The builder is changed in place, a null message is appended as the text "null", and the
    // whole builder contents are returned.
    builder.append(exception.message)
    return builder.toString()
}

fun concatFive(
    prefix: String,
    first: Int,
    middle: String,
    second: Int,
    suffix: String
): String {
    return prefix + first + middle + second + suffix
}

fun appendWithChar(
    builder: StringBuilder,
    text: String,
    suffix: Char
): String {
    // The builder keeps the appended text and char, so any later use of it sees them.
    builder.append(text)
    builder.append(suffix)
    return builder.toString()
}

fun buildLongString(
    value: Long,
    first: String,
    second: String,
    third: String
): StringBuilder {
    // Parts go in argument order with value last, e.g. "a", "b", "c" and 7 give "abc7".
    return StringBuilder(first).append(second).append(third).append(value)
}

fun newBuilder(text: String): StringBuilder {
    return StringBuilder(text)
}

fun buildClosedPath(
    builder: PathBuilder,
    dx1: Float,
    dy1: Float,
    dx2: Float,
    dy2: Float
): List<PathNode> {
    builder.lineToRelative(dx1, dy1)
    builder.lineToRelative(dx2, dy2)
    // close() joins the end of the second segment back to the start of the current subpath, which
    // makes a triangle; the returned nodes also include anything already in the builder.
    builder.close()
    return builder.nodes
}
