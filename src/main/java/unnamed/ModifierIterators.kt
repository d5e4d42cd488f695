/*
 * Collects top-level helpers, none of which keeps state of its own between calls. String helpers
 * append numbers, booleans and colors, and some register the text they build as an algorithm with
 * a BouncyCastle provider. Smack readers pick message bodies, subjects and thread ids by language.
 * Intrinsic-size helpers wrap grouped measurables and run a multi-content measure policy under
 * one-sided constraints. Compose helpers paint paragraphs with mask-selected defaults, provide
 * modifier locals, store remembered values and set node modifiers.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.layout.DefaultIntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.IntrinsicMinMax
import androidx.compose.ui.layout.IntrinsicWidthHeight
import androidx.compose.ui.layout.IntrinsicsMeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.modifier.EmptyMap
import androidx.compose.ui.modifier.ModifierLocal
import androidx.compose.ui.modifier.ModifierLocalModifierNode
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

import java.util.Collections

import kotlinx.coroutines.CoroutineScope

import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.MessageView
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.util.Objects

/**
 * Registers the name/value pair with the provider as a side effect; the returned string is only
 * prefix followed by suffix and does not depend on name or value.
 */
fun registerAlgorithm(provider: ConfigurableProvider, name: String, value: String, prefix: String, suffix: String): String {
    provider.addAlgorithm(name, value)
    return prefix + suffix
}

/**
 * asBareJid drops the resource part of the connection's user JID, so local@domain/resource becomes
 * local@domain.
 */
fun getBareJid(connection: AbstractXMPPConnection): String = connection.user.asBareJid().toString()

/**
 * Numbers are appended in decimal, e.g. "(", 3, ", ", 4, ")" yields a builder holding (3, 4); the
 * builder is returned unfinished so callers can keep appending.
 */
fun buildString(prefix: String, first: Int, separator: String, second: Int, suffix: String): StringBuilder = StringBuilder(prefix).append(first).append(separator).append(second).append(suffix)

/**
 * The algorithm is registered with the caller's builder contents after prefix is appended; the
 * returned builder is a fresh one starting with suffix, so later appends do not reach the builder
 * passed in.
 */
fun appendAndRegister(prefix: String, algorithm: String, suffix: String, builder: StringBuilder, provider: ConfigurableProvider): StringBuilder {
    builder.append(prefix)
    provider.addAlgorithm(algorithm, builder.toString())
    return StringBuilder().append(suffix)
}

/**
 * put replaces any list already stored under key; the returned list is the one held by the map, so
 * elements added to it show up in the map.
 */
fun createListEntry(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map.put(key, list)
    return list
}

/**
 * intern returns a shared instance, so equal identifier strings map to the same object.
 */
fun toObjectIdentifier(identifier: String): ASN1ObjectIdentifier = ASN1ObjectIdentifier(identifier).intern()

/**
 * The logged message is prefix followed by value in decimal, sent under tag.
 */
fun logFormatted(value: Int, prefix: String, tag: String) { AppLog.log(tag, StringBuilder(prefix).append(value).toString()) }

/**
 * toULong reinterprets the Long's bits without change, so the packed color value reaches Color as
 * given; its string form is appended before suffix.
 */
fun appendColor(color: Long, suffix: String, builder: StringBuilder) {
    builder.append(Color(color.toULong()).toString())
    builder.append(suffix)
}

/**
 * The current subpath is closed first, so the move starts a new subpath at (x0, y0) with one
 * straight segment to (x1, y1).
 */
fun closeAndLineTo(builder: PathBuilder, x0: Float, y0: Float, x1: Float, y1: Float) {
    builder.close()
    builder.moveTo(x0, y0)
    builder.lineTo(x1, y1)
}

/**
 * Writes prefix, then value in decimal, then suffix, e.g. "[", 42, "]" appends [42].
 */
fun appendLongSeparated(builder: StringBuilder, value: Long, prefix: String, suffix: String) {
    builder.append(prefix)
    builder.append(value)
    builder.append(suffix)
}

/**
 * Unlike appendAndRegister, the suffix stays in the caller's builder and the registered value
 * includes it.
 */
fun appendAndRegisterAlgorithm(builder: StringBuilder, suffix: String, provider: ConfigurableProvider, algorithm: String) {
    builder.append(suffix)
    provider.addAlgorithm(algorithm, builder.toString())
}

/**
 * Booleans append as true or false, e.g. true, ",", false, ";" adds true,false;.
 */
fun appendBooleans(builder: StringBuilder, first: Boolean, separator: String, second: Boolean, suffix: String) {
    builder.append(first)
    builder.append(separator)
    builder.append(second)
    builder.append(suffix)
}

// Bits of [mask] select default arguments; a non-null [marker] means an unsupported super call.
fun paintWithDefaults(paragraph: Paragraph, canvas: Canvas, color: Color, shadow: Shadow?, decoration: TextDecoration?, style: DrawStyle?, blendMode: BlendMode, mask: Int, marker: Any?) {
    if (marker == null) {
        // Bit 1 of mask is never read, so canvas is always passed; e.g. mask 0x24 keeps color,
        // decoration and style, sets shadow to null and uses DrawScope.DefaultBlendMode.
        val paintColor = if ((mask and 2) != 0) Color.Unspecified else color
        val paintShadow = if ((mask and 4) != 0) null else shadow
        val paintDecoration = if ((mask and 8) != 0) null else decoration
        // The same bit test written the other way round: style is kept only while bit 0x10 is
        // clear.
        val paintStyle = if ((mask and 0x10) == 0) style else null
        paragraph.paint(canvas, paintColor, paintShadow, paintDecoration, paintStyle,
            if ((mask and 0x20) != 0) DrawScope.DefaultBlendMode else blendMode)
        return
    }
    // Reached only when marker is non-null; nothing is painted on this path.
    Errors.unsupportedOperation("Super calls with default arguments not supported in this target, function: paint-LG529CI")
}

// Bits of [mask] select default arguments; a non-null [marker] means an unsupported super call.
fun paintBrushWithDefaults(paragraph: Paragraph, canvas: Canvas, brush: Brush, alpha: Float, shadow: Shadow?, dec: TextDecoration?, style: DrawStyle?, blendMode: BlendMode, mask: Int, marker: Any?) {
    if (marker == null) {
        // The bit layout is shifted against paintWithDefaults: 4 alpha (NaN as default), 8 shadow,
        // 0x10 decoration, 0x20 style, 0x40 blend mode; bits 1 and 2 are not read, so brush is
        // always used. E.g. mask 0x44 paints with alpha NaN and the default blend mode.
        paragraph.paint(canvas, brush, if ((mask and 4) != 0) Float.NaN else alpha, if ((mask and 8) != 0) null else shadow,
            if ((mask and 0x10) != 0) null else dec, if ((mask and 0x20) != 0) null else style,
            if ((mask and 0x40) != 0) DrawScope.DefaultBlendMode else blendMode)
        return
    }
    Errors.unsupportedOperation("Super calls with default arguments not supported in this target, function: paint-hn5TExg")
}

/**
 * For a single element both any and all reduce to one call of the predicate, so this and
 * allMatches return the same value.
 */
fun anyMatches(element: Modifier.Element, function: Function1<Modifier.Element, Boolean>): Boolean = function.invoke(element)

fun allMatches(element: Modifier.Element, function: Function1<Modifier.Element, Boolean>): Boolean = function.invoke(element)

fun getBodySet(view: MessageView): HashSet<Message.Body> {
    val extensions = view.getExtensions(Message.Body.QNAME)
    // The set is sized to the extension count; bodies equal by equals collapse into one entry, so
    // its size can be smaller.
    val set = HashSet<Message.Body>(extensions.size)
    for (element in extensions) {
        set.add(element as Message.Body)
    }
    return set
}

fun getOtherBodyLanguages(view: MessageView): List<String?> {
    // getMessageBody with null picks the body chosen for a null language request; every other
    // body's language, possibly null, is collected in body order into a read-only list.
    val messageBody = view.getMessageBody(null)
    val list = ArrayList<String?>()
    for (body in view.bodies) {
        if (body != messageBody) {
            list.add(body.language)
        }
    }
    return Collections.unmodifiableList(list)
}

fun findBodyByLanguage(view: MessageView, language: String?): Message.Body? {
    // A body matches when its language equals the resolved one (two nulls count as equal), or when
    // it has no language and the resolved language is non-null and equals the stanza's. The first
    // match in body order wins, e.g. stanza language en, bodies [none, de], request en returns the
    // language-less body.
    val resolvedLanguage = Stanza.determineLanguage(view, language)
    for (body in view.bodies) {
        if (Objects.equals(resolvedLanguage, body.language) ||
            (resolvedLanguage != null && resolvedLanguage == view.language && body.language == null)
        ) return body
    }
    return null
}

fun findSubjectByLanguage(view: MessageView, language: String?): Message.Subject? {
    // The same search over subjects, but the language-less fallback uses null-safe equality, so it
    // also fires when both the stanza language and the resolved language are null.
    val resolvedLanguage = Stanza.determineLanguage(view, language)
    for (subject in view.subjects) {
        if (Objects.equals(resolvedLanguage, subject.language) ||
            (subject.language == null && Objects.equals(view.language, resolvedLanguage))
        ) return subject
    }
    return null
}

fun getOtherSubjectLanguages(view: MessageView): List<String?> {
    // Mirrors getOtherBodyLanguages for subjects, taken from the extensions of class
    // Message.Subject; the list is read-only.
    val messageSubject = view.getMessageSubject(null)
    val list = ArrayList<String?>()
    for (subject in view.getExtensions(Message.Subject::class.java)) {
        if (subject != messageSubject) {
            list.add(subject.language)
        }
    }
    return Collections.unmodifiableList(list)
}

fun getSubjectSet(view: MessageView): HashSet<Any?> {
    // Like getBodySet for subjects, but typed as a set of Any? and filled with addAll instead of
    // per-element casts.
    val extensions = view.getExtensions(Message.Subject::class.java)
    val set = HashSet<Any?>(extensions.size)
    set.addAll(extensions)
    return set
}

/**
 * Null when the stanza carries no thread extension.
 */
fun getThreadId(view: MessageView): String? = view.getExtension(Message.Thread::class.java)?.thread

fun measureMaxIntrinsicHeight(policy: MultiContentMeasurePolicy, scope: IntrinsicMeasureScope, measurables: List<List<IntrinsicMeasurable>>, width: Int): Int {
    // Each measurable is wrapped so that, when the policy measures it, it reports its max
    // intrinsic height for the given width instead of a real layout; the outer grouping is kept so
    // the policy sees the same content slots.
    val wrapped = ArrayList<List<DefaultIntrinsicMeasurable>>(measurables.size)
    val size = measurables.size
    for (index in 0 until size) {
        val group = measurables[index]
        val wrappedGroup = ArrayList<DefaultIntrinsicMeasurable>(group.size)
        val groupSize = group.size
        for (innerIndex in 0 until groupSize) {
            val measurable = group[innerIndex]
            wrappedGroup.add(DefaultIntrinsicMeasurable(measurable, IntrinsicMinMax.Max, IntrinsicWidthHeight.Height))
        }
        wrapped.add(wrappedGroup)
    }
    // Only the max width is bounded; the minimums stay zero and the height unbounded, and the
    // height of the policy's result is taken as the intrinsic height.
    val constraints = Constraints(maxWidth = width)
    // IntrinsicsMeasureScope wraps the caller's scope with its layout direction, so the policy
    // measures with the same density and direction.
    return policy.measure(IntrinsicsMeasureScope(scope, scope.layoutDirection), wrapped, constraints).height
}

/**
 * The same wrapping with max intrinsic width; here height bounds the constraints and the result's
 * width is returned.
 */
fun measureMaxIntrinsicWidth(policy: MultiContentMeasurePolicy, scope: IntrinsicMeasureScope, measurables: List<List<IntrinsicMeasurable>>, height: Int): Int {
    val wrapped = ArrayList<List<DefaultIntrinsicMeasurable>>(measurables.size)
    val size = measurables.size
    for (index in 0 until size) {
        val group = measurables[index]
        val wrappedGroup = ArrayList<DefaultIntrinsicMeasurable>(group.size)
        val groupSize = group.size
        for (innerIndex in 0 until groupSize) {
            val measurable = group[innerIndex]
            wrappedGroup.add(DefaultIntrinsicMeasurable(measurable, IntrinsicMinMax.Max, IntrinsicWidthHeight.Width))
        }
        wrapped.add(wrappedGroup)
    }
    val constraints = Constraints(maxHeight = height)
    return policy.measure(IntrinsicsMeasureScope(scope, scope.layoutDirection), wrapped, constraints).width
}

/**
 * Like measureMaxIntrinsicHeight, but each measurable reports its min intrinsic height.
 */
fun measureMinIntrinsicHeight(policy: MultiContentMeasurePolicy, scope: IntrinsicMeasureScope, measurables: List<List<IntrinsicMeasurable>>, width: Int): Int {
    val wrapped = ArrayList<List<DefaultIntrinsicMeasurable>>(measurables.size)
    val size = measurables.size
    for (index in 0 until size) {
        val group = measurables[index]
        val wrappedGroup = ArrayList<DefaultIntrinsicMeasurable>(group.size)
        val groupSize = group.size
        for (innerIndex in 0 until groupSize) {
            val measurable = group[innerIndex]
            wrappedGroup.add(DefaultIntrinsicMeasurable(measurable, IntrinsicMinMax.Min, IntrinsicWidthHeight.Height))
        }
        wrapped.add(wrappedGroup)
    }
    val constraints = Constraints(maxWidth = width)
    return policy.measure(IntrinsicsMeasureScope(scope, scope.layoutDirection), wrapped, constraints).height
}

/**
 * The min intrinsic width counterpart: height bounds the constraints and the result's width is
 * returned.
 */
fun measureMinIntrinsicWidth(policy: MultiContentMeasurePolicy, scope: IntrinsicMeasureScope, measurables: List<List<IntrinsicMeasurable>>, height: Int): Int {
    val wrapped = ArrayList<List<DefaultIntrinsicMeasurable>>(measurables.size)
    val size = measurables.size
    for (index in 0 until size) {
        val group = measurables[index]
        val wrappedGroup = ArrayList<DefaultIntrinsicMeasurable>(group.size)
        val groupSize = group.size
        for (innerIndex in 0 until groupSize) {
            val measurable = group[innerIndex]
            wrappedGroup.add(DefaultIntrinsicMeasurable(measurable, IntrinsicMinMax.Min, IntrinsicWidthHeight.Width))
        }
        wrapped.add(wrappedGroup)
    }
    val constraints = Constraints(maxHeight = height)
    return policy.measure(IntrinsicsMeasureScope(scope, scope.layoutDirection), wrapped, constraints).width
}

fun <T> provideModifierLocal(node: ModifierLocalModifierNode, local: ModifierLocal<T>, value: T) {
    // Both checks throw IllegalArgumentException via require: the node must override
    // providedValues, and the key must already be in that map, so this call only replaces existing
    // values and never adds keys.
    require(node.providedValues !== EmptyMap) { "In order to provide locals you must override providedValues: ModifierLocalMap" }
    require(node.providedValues.contains(local)) {
        "Any provided key must be initially provided in the overridden providedValues: ModifierLocalMap property. Key " + local + " was not found."
    }
    node.providedValues.set(local, value)
}

/**
 * Bit 0x80 is always set on top of the OR of the inputs, e.g. 1, 2, 4, 8 give 0x8F (143).
 */
fun combineFlags(first: Int, second: Int, third: Int, fourth: Int): Int = first or second or third or 0x80 or fourth

fun matchesFlagState(value: Int, acceptThree: Boolean): Boolean {
    // Only the low three bits count: 12 has low bits 4 and matches; 11 has low bits 3 and matches
    // only when acceptThree is true.
    val lowBits = value and 7
    return lowBits == 4 || (acceptThree && lowBits == 3)
}

/**
 * The three addends are added to the value returned by Bits.renderCardContent; Int addition wraps
 * on overflow without error.
 */
fun sumIntegers(value: Int, first: Int, second: Int, third: Int): Int = Bits.renderCardContent(value) + first + second + third

// Unsigned multiplication; the low 64 bits equal those of the signed product.
fun multiplyULong(value: Long, factor: Long): Long = value * factor
/**
 * The new canceller is stored as the composer's remembered value at the current slot, and the same
 * instance is returned.
 */
fun rememberScopeCanceller(scope: CoroutineScope, composer: Composer): CompositionScopedCoroutineScopeCanceller = CompositionScopedCoroutineScopeCanceller(scope).also { composer.updateRememberedValue(it) }
// Bit 1 of [mask] selects the default structural equality policy.
fun rememberMutableState(policy: SnapshotMutationPolicy<List<Any?>>?, mask: Int, marker: Any?, composer: Composer): MutableState<List<Any?>> = mutableStateOf(emptyList<Any?>(), if ((mask and 2) != 0) structuralEqualityPolicy() else policy!!).also { composer.updateRememberedValue(it) }
/**
 * The modifier is written to the current node through the SetModifier setter; the returned
 * modifier comes from d.o with the companion and dp as Dp, and the modifier argument is not passed
 * there.
 */
fun setModifierAndApplyDp(dp: Float, composer: Composer, companion: Modifier.Companion, modifier: Modifier, nodeCompanion: ComposeUiNode.Companion): Modifier { Updater<ComposeUiNode>(composer).set(modifier, nodeCompanion.SetModifier) ; return androidx.compose.foundation.layout.d.o(companion, Dp(dp)) }
/**
 * groupValues[0] is the whole match and 1 the first group; an index past the group count throws
 * IndexOutOfBoundsException.
 */
fun getGroupValue(destructured: MatchResult.Destructured, index: Int): String = destructured.match.groupValues[index]
/**
 * javaClass.name is the runtime class's binary name, with $ before nested class names, e.g. the
 * prefix followed by unnamed.ContentFactoryLambda.
 */
fun concatClassName(instance: Any, prefix: String): String = prefix + instance.javaClass.name
/**
 * A null value is appended as the text null.
 */
fun concatWithObject(prefix: String, value: Any?): String = StringBuilder(prefix).append(value).toString()
/**
 * The builder keeps the appended text, and the result includes anything it held before.
 */
fun appendThreeAndGet(builder: StringBuilder, first: String, second: String, third: String): String { builder.append(first) ; builder.append(second) ; builder.append(third) ; return builder.toString() }
/**
 * The same as appendThreeAndGet with a fourth part.
 */
fun appendFourAndGet(builder: StringBuilder, first: String, second: String, third: String, fourth: String): String { builder.append(first) ; builder.append(second) ; builder.append(third) ; builder.append(fourth) ; return builder.toString() }
