/*
 * Pairs an image URL with the id of its message.
 */
package biz.selvitia.app.features.chat.components

data class ViewerImage(val messageId: Long, val url: String)
