/*
 * Gathers small stateless helpers used across Compose UI code, crypto-provider registration and
 * XMPP pubsub form reading. The Compose helpers set values on layout nodes through a composer,
 * restore a canvas, or convert between px, dp and sp with a Density. The provider helpers build
 * algorithm names in a caller-owned StringBuilder and register them on a ConfigurableProvider. The
 * pubsub helpers read typed values from a ConfigureFormReader. No helper keeps state between
 * calls, and only the StringBuilder and map arguments are changed in place.
 */
package unnamed

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.SizeKt
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.drawscope.DrawTransform
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpKt
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType

import biz.selvitia.app.data.xmpp.XmppManager

import java.nio.ByteBuffer
import java.util.HashMap

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.InlineMarker

import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider
import org.jivesoftware.smackx.pubsub.AccessModel
import org.jivesoftware.smackx.pubsub.ConfigureNodeFields
import org.jivesoftware.smackx.pubsub.NodeType
import org.jivesoftware.smackx.pubsub.form.ConfigureFormReader
import org.jivesoftware.smackx.xdata.JidMultiFormField

/**
 * Writes the measure policy through the first composer and the resolved composition locals through
 * the second. It then returns the composite-key-hash setter, which the caller still has to apply.
 */
fun applyMeasurePolicyNode(companion: ComposeUiNode.Companion, composer: Composer, measurePolicy: MeasurePolicy, composer2: Composer, compositionLocalMap: CompositionLocalMap): Function2<*, *, *> {
    Updater.set_impl_2(composer, measurePolicy, companion.SetMeasurePolicy)
    Updater.set_impl_2(composer2, compositionLocalMap, companion.SetResolvedCompositionLocals)
    return companion.SetCompositeKeyHash
}

/**
 * Must follow a matching canvas save, because restore() pops the top saved canvas state. The draw
 * size is then set back to j, the packed size that was current before the transform.
 */
fun restoreCanvasSize(i: Int, drawContext: DrawContext, j: Long, i2: Int) {
    InlineMarker.finallyStart(i)
    drawContext.canvas.restore()
    drawContext.setSize_uvyYCjk(j)
    InlineMarker.finallyEnd(i2)
}

/**
 * Example: (2, 3, 5, 4) moves to (2, 3), draws a horizontal line to (7, 3), then a vertical line
 * to (7, 7).
 */
fun moveAndLineRelative(pathBuilder: PathBuilder, f: Float, f2: Float, f3: Float, f4: Float) {
    pathBuilder.moveTo(f, f2)
    pathBuilder.horizontalLineToRelative(f3)
    pathBuilder.verticalLineToRelative(f4)
}

/**
 * Each !! throws NullPointerException at the first null, checked in argument order.
 */
fun requireNotNullStrings(str: String?, str2: String?, str3: String?) {
    str!!
    str2!!
    str3!!
}

/**
 * The algorithm value is the whole builder content after appending, so any text already in sb
 * becomes its prefix. The key is str3.
 */
fun addAlgorithmFromParts(str: String, str2: String, str3: String, sb: StringBuilder, configurableProvider: ConfigurableProvider) {
    sb.append(str)
    sb.append(str2)
    configurableProvider.addAlgorithm(str3, sb.toString())
}

/**
 * Example: (1, "a", 2, "b") appends "1a2b" to whatever sb already holds.
 */
fun appendAll(sb: StringBuilder, i: Int, prov: String, i2: Int, supportedKeyWrap: String) {
    sb.append(i)
    sb.append(prov)
    sb.append(i2)
    sb.append(supportedKeyWrap)
}

/**
 * The key is sb's existing text followed by the identifier's string form, and the value is prov.
 */
fun addOidAlgorithm(sb: StringBuilder, aSN1ObjectIdentifier: ASN1ObjectIdentifier, configurableProvider: ConfigurableProvider, prov: String) {
    sb.append(aSN1ObjectIdentifier)
    configurableProvider.addAlgorithm(sb.toString(), prov)
}

/**
 * If str and keySpec are equal, the second put overwrites the first, and the map keeps i.
 */
fun putPair(hashMap: HashMap<String, Any?>, str: String, obj: Int?, i: Int, keySpec: String) {
    hashMap.put(str, obj)
    hashMap.put(keySpec, i)
}

fun addAlgorithmForOid(configurableProvider: ConfigurableProvider, str: String, suite: String, str2: String, aSN1ObjectIdentifier: ASN1ObjectIdentifier) {
    // Registers the name str2 for the given object identifier, with the value str followed by
    // suite.
    configurableProvider.addAlgorithm(str2, aSN1ObjectIdentifier, str + suite)
}

fun Any?.isNotNull(): Boolean {
    return this != null
}

fun concatThree(str: String, str2: String, str3: String): String {
    return str + str2 + str3
}

/**
 * Maps codes 1 to 9 to names. Any other code throws NullPointerException.
 */
fun alignmentName(i: Int): String {
    return when (i) {
        1 -> "NONE"
        2 -> "LEFT"
        3 -> "TOP"
        4 -> "RIGHT"
        5 -> "BOTTOM"
        6 -> "BASELINE"
        7 -> "CENTER"
        8 -> "CENTER_X"
        9 -> "CENTER_Y"
        else -> throw NullPointerException()
    }
}

/**
 * Codes outside 1 to 3 return the four-letter text "null", not a null reference.
 */
fun crossedStateName(i: Int): String {
    return when (i) {
        1 -> "CROSSED"
        2 -> "NOT_CROSSED"
        3 -> "COLLAPSED"
        else -> "null"
    }
}

// Bits set in the mask select the default value of the matching argument.
fun translateWithDefaults(drawTransform: DrawTransform, f: Float, f2: Float, mask: Int, obj: Any?) {
    // Example: mask 3 gives translate(0, 0), and mask 2 gives translate(f, 0). A non-null obj
    // never translates and goes to failUnsupported instead.
    if (obj == null) {
        drawTransform.translate(if ((mask and 1) != 0) 0.0f else f, if ((mask and 2) != 0) 0.0f else f2)
        return
    }
    UnsupportedOperations.failUnsupported("Super calls with default arguments not supported in this target, function: translate")
}

fun applyWeight(modifier: Modifier): Modifier {
    // The coercion leaves 1.0 unchanged. The weight is 1 and the fill flag is true, so the child
    // takes all of its share of the space.
    return modifier.then(LayoutWeightElement((1.0f.coerceAtMost(Float.MAX_VALUE)), true))
}

fun ConfigureFormReader.readAccessModel(): AccessModel? {
    // A missing value gives null. A value that matches no AccessModel constant makes valueOf throw
    // IllegalArgumentException.
    val readFirstValue = readFirstValue(ConfigureNodeFields.access_model.fieldName)
    return if (readFirstValue == null) null else AccessModel.valueOf(readFirstValue)
}

fun ConfigureFormReader.readChildrenAssociationWhitelist(): List<*> {
    // Returns an empty list when the field is absent or cannot be read as a JID multi field.
    return getField(ConfigureNodeFields.children_association_whitelist.fieldName)?.ifPossibleAs(JidMultiFormField::class.java)?.values ?: emptyList<Any>()
}

fun ConfigureFormReader.readNodeType(): NodeType? {
    val readFirstValue = readFirstValue(ConfigureNodeFields.node_type.fieldName)
    // As with the access model, null stays null, and an unknown name throws from valueOf.
    return if (readFirstValue == null) null else NodeType.valueOf(readFirstValue)
}

fun toRoundedPx(j: Long, density: Density): Int {
    // Converts the packed text unit j to pixels and rounds half up. For example, 10.5 px gives 11.
    return Math.round(density.toPx__R2X_6o(j))
}

fun toClampedPx(density: Density, f: Float): Int {
    val px = density.toPx_0680j_4(f)
    // An infinite pixel value returns Integer.MAX_VALUE here, without calling Math.round.
    if (java.lang.Float.isInfinite(px)) {
        return Integer.MAX_VALUE
    }
    return Math.round(px)
}

fun pxToDpFloat(density: Density, f: Float): Float {
    // Example: 300 px at density 2 gives 150 dp.
    return Dp.constructor_impl(f / density.density)
}

fun pxToDpInt(density: Density, j: Int): Float {
    // The Int is divided by the Float density, so the result keeps its fraction. For example, 3 px
    // at density 2 gives 1.5 dp.
    return Dp.constructor_impl(j / density.density)
}

// 9205357640488583168L is the packed value of an unspecified size.
fun sizeToDpSize(j: Long, density: Density): Long {
    // Otherwise each dimension goes from px to dp. For example, 200×100 px at density 2 gives
    // 100×50 dp.
    return if (j == 9205357640488583168L) DpSize.Companion.getUnspecified_MYxV2XQ() else DpKt.DpSize_YgX7TsA(density.toDp_u2uoSUM(Size.getWidth_impl(j)), density.toDp_u2uoSUM(Size.getHeight_impl(j)))
}

fun spToPx(j: Long, density: Density): Float {
    // Only an sp unit is converted, going from sp to dp and then from dp to px.
    if (TextUnitType.equals_impl0(TextUnit.getType_UIouoOA(j), TextUnitType.Companion.getSp_UIouoOA())) {
        return density.toPx_0680j_4(density.toDp_GaN1DYA(j))
    }
    // Any other unit type goes to failCheck. The 0 below is returned only if that call returns.
    StateChecks.failCheck("Only Sp can convert to Px")
    return 0.0f
}

fun dpRectToRect(density: Density, dpRect: DpRect): Rect {
    // Converts each edge from dp to px independently. For example, at density 2, left 4 dp becomes
    // 8 px.
    return Rect(density.toPx_0680j_4(dpRect.getLeft_D9Ej5fM()), density.toPx_0680j_4(dpRect.getTop_D9Ej5fM()), density.toPx_0680j_4(dpRect.getRight_D9Ej5fM()), density.toPx_0680j_4(dpRect.getBottom_D9Ej5fM()))
}

fun dpSizeToSize(j: Long, density: Density): Long {
    // The reverse of sizeToDpSize. An unspecified DpSize maps to Size.Unspecified, and otherwise
    // each dimension goes from dp to px.
    return if (j == 9205357640488583168L) Size.Companion.getUnspecified_NH_jbRc() else SizeKt.Size(density.toPx_0680j_4(DpSize.getWidth_D9Ej5fM(j)), density.toPx_0680j_4(DpSize.getHeight_D9Ej5fM(j)))
}

fun dpToSp(density: Density, f: Float): Long {
    // Takes f as pixels, converts it to dp and then to sp.
    return density.toSp_0xMU5do(density.toDp_u2uoSUM(f))
}

fun intToSp(density: Density, i: Int): Long {
    // Same as dpToSp, but the pixel count is an Int.
    return density.toSp_0xMU5do(density.toDp_u2uoSUM_2(i))
}

// Bits set in the mask select the default value of the matching argument.
fun clipRectWithDefaults(drawTransform: DrawTransform, f: Float, f2: Float, f3: Float, f4: Float, clipOp: Int, mask: Int, obj: Any?) {
    if (obj == null) {
        // Mask 0x1F clips to the whole drawing area with Intersect. Example: mask 12 keeps the
        // left and top values f and f2 but takes the right and bottom from the current draw size.
        drawTransform.clipRect_N_I0leg(
            if ((mask and 1) != 0) 0.0f else f,
            if ((mask and 2) != 0) 0.0f else f2,
            if ((mask and 4) != 0) Size.getWidth_impl(drawTransform.getSize_NH_jbRc()) else f3,
            if ((mask and 8) != 0) Size.getHeight_impl(drawTransform.getSize_NH_jbRc()) else f4,
            if ((mask and 0x10) != 0) ClipOp.Companion.getIntersect_rtfAjoo() else clipOp
        )
        return
    }
    UnsupportedOperations.failUnsupported("Super calls with default arguments not supported in this target, function: clipRect-N_I0leg")
}

fun MetadataHolder.readExoLength(): Long {
    // Reads the byte array stored under "exo_len". An absent entry gives -1.
    val bs = metadata.get("exo_len") as ByteArray?
    return bs?.let {
        // Reads the first 8 bytes as a big-endian long. An array shorter than 8 bytes throws
        // BufferUnderflowException.
        ByteBuffer.wrap(it).getLong()
    } ?: -1L
}

fun combineColorHash(j: Long, i: Int, i2: Int): Int {
    // Int arithmetic wraps on overflow. Example: a hash of 5 with i = 3 and i2 = 31 gives 248.
    return (Color.hashCode_impl(j) + i) * i2
}

fun  XmppManager.startRestartGroupFor(function: Function0<*>, composer: Composer, i: Int): Composer {
    // Starts a restart group keyed by i and returns the composer that the call gives back.
    val restartGroupImpl = composer.startRestartGroup(i)
    return restartGroupImpl
}

fun removeFromEnd(i: Int, vector: MutableVector<*>): Any? {
    // i counts from the end, so 1 removes the last element. Values outside 1 to size make removeAt
    // throw.
    return vector.removeAt(vector.size - i)
}

fun exceptionMessage(str: String, e: Exception): String {
    // String.valueOf gives the exception's toString, so the result is str followed by the class
    // name and message.
    return java.lang.String.valueOf(e).let {
        StringBuilder(str).append(it)
    }.toString()
}

fun concatStrings(str: String, str2: String): String {
    return StringBuilder(str).append(str2).toString()
}

fun concatAll(str: String, str2: String, str3: String) : String {
    return StringBuilder(str).append(str2).append(str3).toString()
}

fun appendSequenceSize(aSN1Sequence: ASN1Sequence, sb: StringBuilder): String {
    // Appends the sequence's element count, then returns the builder's full text, including any
    // earlier content.
    sb.append(aSN1Sequence.size());
    return sb.toString();
}

fun newBuilderWith(str: String, str2: String): StringBuilder {
    return StringBuilder().append(str).append(str2)
}

/**
 * Registers the same key and value as addAlgorithmFromParts. It then hands back a new empty
 * builder, while the caller's sb keeps its content.
 */
fun appendAlgorithmAndReset(str: String, str2: String, str3: String, sb: StringBuilder, configurableProvider: ConfigurableProvider): StringBuilder {
    sb.append(str)
    sb.append(str2)
    configurableProvider.addAlgorithm(str3, sb.toString())
    return StringBuilder()
}

/**
 * Same steps as applyMeasurePolicyNode, but for a MeasurePolicy2.
 */
fun applyLayoutPolicyNode(companion: ComposeUiNode.Companion, composer: Composer, layoutMeasurePolicy: MeasurePolicy2, composer2: Composer, compositionLocalMap: CompositionLocalMap): Function2<*, *, *> {
    Updater.set_impl_2(composer, layoutMeasurePolicy, companion.SetMeasurePolicy)
    Updater.set_impl_2(composer2, compositionLocalMap, companion.SetResolvedCompositionLocals)
    return companion.SetCompositeKeyHash
}

/**
 * Same steps again, for a RowMeasurePolicy.
 */
fun applyMeasurerNode(companion: ComposeUiNode.Companion, composer: Composer, layoutMeasurePolicy: RowMeasurePolicy, composer2: Composer, compositionLocalMap: CompositionLocalMap): Function2<*, *, *> {
    Updater.set_impl_2(composer, layoutMeasurePolicy, companion.SetMeasurePolicy)
    Updater.set_impl_2(composer2, compositionLocalMap, companion.SetResolvedCompositionLocals)
    return companion.SetCompositeKeyHash
}
