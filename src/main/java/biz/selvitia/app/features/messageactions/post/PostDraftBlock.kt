/*
 * Pairs a post block with an optional file, its message actions and an image revision number.
 */
package biz.selvitia.app.features.messageactions.post

import biz.selvitia.app.features.messageactions.MessageAction

import java.io.File

data class PostDraftBlock(
    val block: PostBlock,
    val file: File? = null,
    val actions: List<MessageAction> = emptyList(),
    val imageRevision: Int = 0,
)
