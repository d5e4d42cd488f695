/*
 * Publish lifecycle of a flash: idle, publishing, published, or error with an optional message.
 */
package biz.selvitia.app.features.flashes

sealed interface FlashPublishState {
  data object Idle : FlashPublishState

  data object Publishing : FlashPublishState

  data object Published : FlashPublishState

  data class Error(val message: String?) : FlashPublishState
}
