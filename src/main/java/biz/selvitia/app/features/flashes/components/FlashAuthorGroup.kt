/*
 * Summarizes one author's flashes as their newest post, a total count and an unseen count.
 */
package biz.selvitia.app.features.flashes.components

import biz.selvitia.app.features.flashes.model.FlashPost

internal data class FlashAuthorGroup(
    val authorJid: String,
    val latest: FlashPost,
    val count: Int,
    val unseenCount: Int,
)
