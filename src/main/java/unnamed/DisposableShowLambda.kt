package unnamed

import kotlin.jvm.internal.Lambda

// Shared lambda for the popup: kind 0 handles a dismiss request, any other kind shows the popup.
class DisposableShowLambda(
    val popupState: PopupState,
    val kind: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            // The dismiss callback runs only when the config allows dismissal; otherwise the
            // request is ignored.
            if (popupState.config.dismissEnabled) popupState.onDismiss.invoke()
            Unit
        }

        else -> {
            popupState.show()
            // The caller keeps and disposes this handle.
            DisposeHandle(popupState, 6)
        }
    }
}
