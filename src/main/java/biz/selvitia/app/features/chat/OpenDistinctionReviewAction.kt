/*
 * No-argument action that opens the distinction review for a fixed request id.
 */
package biz.selvitia.app.features.chat

private class OpenDistinctionReviewAction(
    private val onOpenDistinctionReview: (String) -> Unit,
    private val requestId: String
) : () -> Unit {
    override fun invoke() {
        onOpenDistinctionReview(requestId)
    }
}
