/*
 * Adapts one Function1 class to many small unrelated conversions by switching on caseId inside
 * invoke. The companion holds one shared instance per id, so callers pick the behaviour by
 * choosing an instance rather than a subclass. Each branch casts the argument to the type it
 * expects, so passing the wrong type throws ClassCastException. Several ids share a branch, and
 * any id without a branch falls through to reading an OptionKind name.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.dialog
import androidx.compose.ui.semantics.selectableGroup
import io.livekit.ffi.TextStreamWriterHandle
import io.livekit.ffi.UniffiLib
import kotlin.jvm.internal.Lambda

class CaseDispatchLambda(
    arity: Int,
    @JvmField val caseId: Int,
) : Lambda<Any?>(arity), Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        return when (caseId) {
            0 -> {
                val p = arg as SemanticsPropertyReceiver
                p.dialog()
            }
            1 -> {
                val entry = arg as Map.Entry<NamedKey, Any?>
                val v = entry.value
                // ByteArray values are rendered element by element, so bytes 1 and 2 give "[1, 2]"
                // and the line becomes "  name = [1, 2]"; any other value uses toString, and a
                // null value prints "null".
                val valueStr = (v as? ByteArray)?.joinToString(prefix = "[", postfix = "]", separator = ", ")
                    ?: v.toString()
                "  ${entry.key.name} = $valueStr"
            }
            2 -> {
                val base = arg as Context
                // Unwraps only one level, so a wrapper around another wrapper yields the inner
                // wrapper; a plain Context yields null.
                if (base is ContextWrapper) base.baseContext else null
            }
            3 -> {
                val self = arg as SwitchOptions
                self.secondaryEnabled = true
                Unit
            }
            4,5 -> {
                val self = arg as CachedPage
                // Ids 4 and 5 share this branch, so PARENT_IF_START and PARENT_IF_START_ALT behave
                // the same: the node is returned only when it is non-null and its id equals key,
                // otherwise null.
                if (self.node != null && self.node!!.id == self.key) self.node!! else null
            }
            6 -> {
                // The cast is the only work done here, so the result is Unit and the call still
                // throws for a non-SetupScope argument.
                arg as SetupScope
                Unit
            }
            7 -> {
                val options = arg as OptionBuilder
                options.enabled = true
                Unit
            }
            8 -> {
                val self = arg as CachedPage
                self.key
            }
            9 -> {
                val self = arg as CachedPage
                self.node
            }
            10 -> {
                val self = arg as CachedPage
                // Only a TextRootNode is searched, starting from its own id; any other CachedPage
                // yields null.
                if (self is TextRootNode) self.findNode(self.id, self, false, null) else null
            }
            11 -> {
                val node = arg as ParticipantEntry
                node.identity
            }
            12 -> {
                val self = arg as SwitchOptions
                self.primaryEnabled = true
                Unit
            }
            13 -> {
                // Accepts any Number, widening or truncating it to Long before the handle reaches
                // the native free call.
                val handle = (arg as Number).toLong()
                UniffiLib.INSTANCE.ffi_livekit_ffi_rust_future_free_u64(handle)
                Unit
            }
            14 -> {
                val handle = (arg as Number).toLong()
                TextStreamWriterHandle(handle)
            }
            15,16,19 -> {
                arg as SemanticsPropertyReceiver
                Unit
            }
            17 -> {
                val node = arg as TrackEntry
                // Exact, case-sensitive comparison, so "Video" counts as not video.
                node.info.kind == "video"
            }
            18 -> {
                arg as Context
                emptyList<Any?>()
            }
            20 -> {
                val wrapped = arg as WrappedValue
                MapperDefaults.instance
                ValueMapper.map(wrapped.value)
            }
            // Ids 21 and 22 both yield the Int 0 for any FeatureRequest; a non-FeatureRequest
            // argument still fails on the cast.
            21,22 -> {
                (arg as FeatureRequest).payload
                ProtocolFeature.DATA_STREAM_V2
                0
            }
            23 -> {
                val value = (arg as Number).toInt()
                IntHolder(value)
            }
            24 -> {
                val p = arg as SemanticsPropertyReceiver
                p.selectableGroup()
            }
            25 -> {
                val offset = arg as Offset
                // An unspecified offset maps to the shared OffsetVectors.UNSPECIFIED value; for
                // example, Offset(3f, 4f) becomes AnimationVector2D(3f, 4f).
                if (offset.isSpecified) AnimationVector2D(offset.x, offset.y) else OffsetVectors.UNSPECIFIED
            }
            26 -> {
                val vector = arg as AnimationVector2D
                // Inverse of case 25: v1 becomes x and v2 becomes y.
                Offset(vector.v1, vector.v2)
            }
            27 -> {
                val value = (arg as Number).toLong()
                LongHolder(value)
            }
            28 -> {
                arg as ScopeConfig
                Unit
            }
            else -> (arg as OptionKind).name
        }
    }

    /**
     * Each instance is built with arity 1 to match Function1, and being shared singletons they
     * hold no per-call state.
     */
    companion object {
        @JvmField val MARK_DIALOG = CaseDispatchLambda(1, 0)
        @JvmField val FORMAT_ENTRY = CaseDispatchLambda(1, 1)
        @JvmField val BASE_CONTEXT = CaseDispatchLambda(1, 2)
        @JvmField val ENABLE_SECONDARY = CaseDispatchLambda(1, 3)
        @JvmField val PARENT_IF_START = CaseDispatchLambda(1, 4)
        @JvmField val PARENT_IF_START_ALT = CaseDispatchLambda(1, 5)
        @JvmField val IGNORE_SETUP = CaseDispatchLambda(1, 6)
        @JvmField val ENABLE_OPTION = CaseDispatchLambda(1, 7)
        @JvmField val NODE_KEY = CaseDispatchLambda(1, 8)
        @JvmField val NODE_PARENT = CaseDispatchLambda(1, 9)
        @JvmField val START_NODE = CaseDispatchLambda(1, 10)
        @JvmField val PARTICIPANT_IDENTITY = CaseDispatchLambda(1, 11)
        @JvmField val ENABLE_PRIMARY = CaseDispatchLambda(1, 12)
        @JvmField val FREE_FUTURE_U64 = CaseDispatchLambda(1, 13)
        @JvmField val WRAP_HANDLE = CaseDispatchLambda(1, 14)
        @JvmField val NO_SEMANTICS = CaseDispatchLambda(1, 15)
        @JvmField val NO_SEMANTICS_ALT = CaseDispatchLambda(1, 16)
        @JvmField val IS_VIDEO = CaseDispatchLambda(1, 17)
        @JvmField val EMPTY_FOR_CONTEXT = CaseDispatchLambda(1, 18)
        @JvmField val NO_SEMANTICS_EXTRA = CaseDispatchLambda(1, 19)
        @JvmField val MAP_VALUE = CaseDispatchLambda(1, 20)
        @JvmField val ZERO_FEATURE_LEVEL = CaseDispatchLambda(1, 21)
        @JvmField val ZERO_FEATURE_LEVEL_ALT = CaseDispatchLambda(1, 22)
        @JvmField val INT_HOLDER = CaseDispatchLambda(1, 23)
        @JvmField val SELECTABLE_GROUP = CaseDispatchLambda(1, 24)
        @JvmField val OFFSET_TO_VECTOR = CaseDispatchLambda(1, 25)
        @JvmField val VECTOR_TO_OFFSET = CaseDispatchLambda(1, 26)
        @JvmField val LONG_HOLDER = CaseDispatchLambda(1, 27)
        @JvmField val IGNORE_SCOPE = CaseDispatchLambda(1, 28)
        @JvmField val ENUM_NAME = CaseDispatchLambda(1, 29)
    }
}
