/*
 * Bundles a post kind and text style with an id that defaults to null.
 */
package biz.selvitia.app.features.messageactions.post

import biz.selvitia.app.core.ui.components.ChatMessageFormat

internal data class CanvasDrag(
    val kind: PostKind,
    val style: ChatMessageFormat.Component,
    val id: String? = null,
)
