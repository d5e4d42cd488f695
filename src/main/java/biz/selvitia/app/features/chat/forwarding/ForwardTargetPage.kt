/*
 * One fetched page of targets, with offset and flag for the next.
 */
package biz.selvitia.app.features.chat.forwarding

data class ForwardTargetPage(
    val targets: List<ForwardTarget>,
    val nextOffset: Int,
    val more: Boolean,
)
