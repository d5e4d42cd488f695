/*
 * Immutable notice data: title, body, optional destination and action list.
 */
package biz.selvitia.app.service.notification

data class InAppNotice(
    val title: String,
    val body: String,
    val destination: InAppNoticeDestination? = null,
    val actions: List<InAppNoticeAction> = emptyList(),
)
