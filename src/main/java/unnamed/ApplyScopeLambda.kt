package unnamed

import kotlin.Unit

/** Passes a [SizeTrackingMeasurePolicy] chosen by [kind] to [block]. */
class ApplyScopeLambda(
    val block: (SizeTrackingMeasurePolicy) -> Unit,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Kind 0 passes a policy built with 1. Every other kind passes one built with 0.
        if (kind == 0) {
            block(SizeTrackingMeasurePolicy(1))
        } else {
            block(SizeTrackingMeasurePolicy(0))
        }
    }
}
