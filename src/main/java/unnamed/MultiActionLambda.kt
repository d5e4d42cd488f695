/*
 * Packs many unrelated single-argument actions into one function object and picks the branch by
 * kind. The actions read a view tag, pass a handle to UniffiLib's rust_future_free functions, name
 * InspectorInfo entries for Compose modifiers, or return Unit or null. Each branch casts arg to
 * the type it expects, so an argument of another type throws ClassCastException. The companion
 * holds shared instances for kinds 0 to 7, and the secondary constructor always yields kind 14.
 */
package unnamed

import android.view.View
import androidx.compose.ui.platform.InspectorInfo
import uniffi.livekit_net.UniffiLib

class MultiActionLambda(private val kind: Int) : (Any?) -> Any? {
    /**
     * Ignores host, so every instance built this way runs the Boolean branch.
     */
    constructor(host: ToggleHost) : this(14)

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val v = arg as View
                // Returns null when the view has no tag under that id or the tag is not an ak6.
                return v.getTag(R.id.view_tree_view_model_store_owner) as? ak6
            }
            1,
            4,
            -> {
                // Kinds 1 and 4 share this branch, and any Number is converted with toLong before
                // it is passed on as the handle.
                val handle = (arg as Number).toLong()
                UniffiLib.a.ffi_livekit_net_rust_future_free_rust_buffer(handle)
                return Unit
            }
            2,
            5,
            -> {
                val handle = (arg as Number).toLong()
                UniffiLib.a.ffi_livekit_net_rust_future_free_void(handle)
                return Unit
            }
            3,
            6,
            7,
            -> {
                // Only checks that arg is Unit; any other value throws.
                arg as Unit
                return Unit
            }
            8 -> {
                (arg as InspectorInfo).name = "matchParentSize"
                return Unit
            }
            9 -> {
                (arg as InspectorInfo).name = "focusGroup"
                return Unit
            }
            10 -> {
                val info = arg as InspectorInfo
                info.name = "height"
                // Records the intrinsicSize property as im2.Min next to the height name.
                info.properties["intrinsicSize"] = im2.Min
                return Unit
            }
            11 -> {
                val intArg = (arg as Number).toInt()
                return null
            }
            12 -> {
                val intArg = (arg as Number).toInt()
                return null
            }
            13 -> {
                val target = ((arg as jg) as pg).targetState as ChildNode
                val page = target.page as CachedPageImpl
                CachedPage.pageIndex
                // Walks the chain of pages starting at the target's page.
                for (node in generateSequence<CachedPage>(page, PageStepLambda.nextPage)) {
                }
                return null
            }
            14 -> {
                arg as Boolean
                return Unit
            }
            15 -> {
                (arg as InspectorInfo).name = "imePadding"
                return Unit
            }
            16 -> {
                (arg as InspectorInfo).name = "navigationBarsPadding"
                return Unit
            }
            17 -> {
                (arg as InspectorInfo).name = "safeDrawingPadding"
                return Unit
            }
            else -> {
                (arg as InspectorInfo).name = "statusBarsPadding"
                return Unit
            }
        }
    }

    companion object {
        /**
         * Shared instances for kinds 0 to 7; kinds 8 and up come from the constructors.
         */
        val tagLookupAction: MultiActionLambda = MultiActionLambda(0)

        val freeRustBufferAction: MultiActionLambda = MultiActionLambda(1)

        val freeRustVoidAction: MultiActionLambda = MultiActionLambda(2)

        val unitAction: MultiActionLambda = MultiActionLambda(3)

        val freeRustBufferAltAction: MultiActionLambda = MultiActionLambda(4)

        val freeVoidAltAction: MultiActionLambda = MultiActionLambda(5)

        val unitAltAction: MultiActionLambda = MultiActionLambda(6)

        val unitOtherAction: MultiActionLambda = MultiActionLambda(7)
    }
}
