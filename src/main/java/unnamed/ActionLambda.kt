/*
 * Bundles thirty small one-argument callbacks into one class: each instance carries an id, and
 * invoke picks its behaviour with a when on that id. The companion holds one shared instance per
 * id, slot0 to slot29, so callers pass these fixed objects instead of allocating new lambdas.
 * Every branch first casts its argument to the type it expects, so a wrong argument type throws
 * ClassCastException. Many branches then do nothing more and return Unit, null or a constant.
 */
package unnamed

import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.semantics.ScrollAxisRange
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.verticalScrollAxisRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import java.io.File
import kotlin.jvm.internal.Lambda
import kotlinx.serialization.json.JsonElement
import uniffi.livekit_net.UniffiLib

class ActionLambda(
    arity: Int,
    val id: Int,
) : Lambda<Any?>(arity), (Any?) -> Any? {

    /**
     * Each slotN has arity 1 and id N. Id 29, and any id outside 0..28 given to the public
     * constructor, falls through to the else branch.
     */
    companion object {
        val slot0 = ActionLambda(1, 0)
        val slot1 = ActionLambda(1, 1)
        val slot2 = ActionLambda(1, 2)
        val slot3 = ActionLambda(1, 3)
        val slot4 = ActionLambda(1, 4)
        val slot5 = ActionLambda(1, 5)
        val slot6 = ActionLambda(1, 6)
        val slot7 = ActionLambda(1, 7)
        val slot8 = ActionLambda(1, 8)
        val slot9 = ActionLambda(1, 9)
        val slot10 = ActionLambda(1, 10)
        val slot11 = ActionLambda(1, 11)
        val slot12 = ActionLambda(1, 12)
        val slot13 = ActionLambda(1, 13)
        val slot14 = ActionLambda(1, 14)
        val slot15 = ActionLambda(1, 15)
        val slot16 = ActionLambda(1, 16)
        val slot17 = ActionLambda(1, 17)
        val slot18 = ActionLambda(1, 18)
        val slot19 = ActionLambda(1, 19)
        val slot20 = ActionLambda(1, 20)
        val slot21 = ActionLambda(1, 21)
        val slot22 = ActionLambda(1, 22)
        val slot23 = ActionLambda(1, 23)
        val slot24 = ActionLambda(1, 24)
        val slot25 = ActionLambda(1, 25)
        val slot26 = ActionLambda(1, 26)
        val slot27 = ActionLambda(1, 27)
        val slot28 = ActionLambda(1, 28)
        val slot29 = ActionLambda(1, 29)
    }

    /**
     * The result type differs by id (Int, Unit, Boolean, Float, state objects, String or null), so
     * callers must know which slot they hold.
     */
    override fun invoke(p1: Any?): Any? {
        return when (id) {
            0 -> (p1 as Number).toInt()
            1 -> {
                val builder = p1 as SemanticsPropertyReceiver
                // The scroll value and maximum are read from DefaultFactories on every call, not
                // captured when the slot was created.
                val value = DefaultFactories.scrollValue
                val maxValue = DefaultFactories.maxScrollValue
                builder.verticalScrollAxisRange = ScrollAxisRange(
                    value = value,
                    maxValue = maxValue,
                )
                Unit
            }

            2 -> {
                // This is a no-op. Ids 2, 4, 5, 6, 24, 25, 26 and 27 only check the argument's
                // type.
                p1 as SemanticsPropertyReceiver
                Unit
            }

            3 -> {
                // Element 0 of the list must be an Int page and element 1 a Float offset. The
                // whole list is also handed to SavedListProvider with index 0.
                val params = p1 as List<*>
                val page = params[0] as Int
                val offset = params[1] as Float
                PagedScrollState(page, offset, SavedListProvider(params, 0))
            }

            4 -> {
                p1 as Offset
                Unit
            }

            5 -> {
                p1 as Offset
                Unit
            }

            6 -> {
                p1 as Offset
                Unit
            }

            7 -> {
                // Every pointer change is accepted.
                p1 as PointerInputChange
                true
            }

            8 -> {
                // Any Number is widened to Float first, so 40 gives 20.0f.
                val percent = (p1 as Number).toFloat()
                percent * 0.5f
            }

            9 -> {
                // Ids 9 and 10 are inverse conversions, so pivot (0.5, 1.0) becomes vector (0.5,
                // 1.0) and back again. This lets the origin be animated as a two-component vector.
                val origin = p1 as TransformOrigin
                AnimationVector2D(origin.pivotFractionX, origin.pivotFractionY)
            }

            10 -> {
                val animValue = p1 as AnimationVector2D
                TransformOrigin(animValue.v1, animValue.v2)
            }

            11 -> {
                val file = p1 as File
                // canonicalFile resolves '.' and '..' segments and symbolic links. It can throw
                // IOException, which propagates to the caller.
                Continuation2(file.canonicalFile.absolutePath)
            }

            12 -> {
                val ptr = (p1 as Number).toLong()
                UniffiLib.INSTANCE.ffi_livekit_net_rust_future_free_rust_buffer(ptr)
                Unit
            }

            13 -> {
                val builder = p1 as DescriptorBuilder
                // Declares the five element names in this order, each paired with its
                // DefaultFactories descriptor wrapped in DeferredDescriptor.
                DescriptorBuilder.addElement(builder, "JsonPrimitive", DeferredDescriptor(DefaultFactories.jsonPrimitiveDescriptor))
                DescriptorBuilder.addElement(builder, "JsonNull", DeferredDescriptor(DefaultFactories.jsonNullDescriptor))
                DescriptorBuilder.addElement(builder, "JsonLiteral", DeferredDescriptor(DefaultFactories.jsonLiteralDescriptor))
                DescriptorBuilder.addElement(builder, "JsonObject", DeferredDescriptor(DefaultFactories.jsonObjectDescriptor))
                DescriptorBuilder.addElement(builder, "JsonArray", DeferredDescriptor(DefaultFactories.jsonArrayDescriptor))
                Unit
            }

            14 -> {
                (p1 as JsonOptionsBuilder).enabled = true
                Unit
            }

            15 -> {
                val entry = p1 as Map.Entry<*, *>
                val key = entry.key as String
                val value = entry.value as JsonElement
                val sb = StringBuilder()
                // Builds one object member: the key as written by JsonStringQuoting.printQuoted,
                // then a colon, then the JsonElement's toString(), with no spaces between them.
                JsonStringQuoting.printQuoted(sb, key)
                sb.append(':').append(value).toString()
            }

            // Ids 16, 19 and 20 only check that the argument is a Number and yield null. Id 18
            // yields an empty list instead.
            16 -> {
                (p1 as Number).toInt()
                null
            }

            17 -> {
                // The list needs at least two Numbers. Extra elements are ignored, and fewer throw
                // IndexOutOfBoundsException.
                val bounds = p1 as List<*>
                ScrollPosition(
                    (bounds[0] as Number).toInt(),
                    (bounds[1] as Number).toInt(),
                )
            }

            18 -> {
                (p1 as Number).toInt()
                emptyList<Any?>()
            }

            19 -> {
                (p1 as Number).toInt()
                null
            }

            20 -> {
                (p1 as Number).toInt()
                null
            }

            21 -> {
                val params = p1 as List<*>
                ItemScrollPosition(
                    (params[0] as Number).toInt(),
                    (params[1] as Number).toInt(),
                )
            }

            // Returns true only for a LoadedItemState. Ids 22 and 23 behave the same.
            22 -> (p1 as ItemState) is LoadedItemState
            23 -> (p1 as ItemState) is LoadedItemState
            24 -> {
                p1 as TextFieldValue
                Unit
            }

            25 -> {
                p1 as List<*>
                Unit
            }

            26 -> {
                p1 as ImeAction
                Unit
            }

            27 -> {
                p1 as SemanticsPropertyReceiver
                Unit
            }

            28 -> {
                (p1 as Number).toLong()
                Unit
            }

            else -> {
                // Marks the node as a traversal group for accessibility ordering.
                val receiver = p1 as SemanticsPropertyReceiver
                receiver.isTraversalGroup = true
                Unit
            }
        }
    }
}
