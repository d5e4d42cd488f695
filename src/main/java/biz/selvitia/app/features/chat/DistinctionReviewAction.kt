/*
 * Binds a fixed request id to the distinction review callback, so the UI can call it without
 * arguments.
 */
package biz.selvitia.app.features.chat

internal class DistinctionReviewAction(
    private val onOpenDistinctionReview: (String) -> Unit,
    private val requestId: String,
) : () -> Unit {
    override fun invoke() {
        onOpenDistinctionReview(requestId)
    }
}
