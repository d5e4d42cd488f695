/*
 * Creates draft blocks with fresh random UUID ids, turns a list of draft blocks into a
 * PostDocument, and decides whether a draft may be posted. validPostDraft checks file sizes and
 * per-kind content, then runs postDocument and encode itself. A draft therefore counts as valid
 * only if it also encodes without throwing; any failed require gives false.
 */
package biz.selvitia.app.features.messageactions.post

import biz.selvitia.app.core.ui.components.ChatMessageFormat
import biz.selvitia.app.features.messageactions.MessageAction
import java.io.File
import java.util.UUID

fun newPostBlock(kind: PostKind, style: ChatMessageFormat.Component = ChatMessageFormat.Component.PLAIN) =
    PostDraftBlock(PostBlock(UUID.randomUUID().toString(), kind, style = style))

fun postDocument(blocks: List<PostDraftBlock>, tone: PostTone, flow: PostFlow = PostFlow.LTR): PostDocument {
    // Starting at -1 lets the pre-increment number image blocks 0, 1, 2 in list order. For TEXT,
    // IMAGE, TEXT, IMAGE the image fields come out as -1, 0, -1, 1.
    var files = -1
    return PostDocument(blocks.map { draft ->
        draft.block.run {
            copy(
                image = if (draft.block.kind == PostKind.IMAGE) ++files else -1,
                buttons = draft.actions.map(MessageAction::id)
            )
        }
    }, tone, flow = flow)
}

fun validPostDraft(blocks: List<PostDraftBlock>, tone: PostTone): Boolean = runCatching {
    val files = blocks.mapNotNull(PostDraftBlock::file)
    require(files.sumOf(File::length) <= 32_000_000L)
    require(blocks.isNotEmpty())
    require(blocks.any { it.block.kind in setOf(PostKind.TEXT, PostKind.IMAGE, PostKind.BUTTONS) })
    blocks.forEach { draft ->
        when (draft.block.kind) {
            PostKind.TEXT -> require(draft.block.text.isNotBlank())
            PostKind.IMAGE -> require(draft.file?.isFile == true && (1L..8_000_000L).contains(draft.file.length()))
            PostKind.BUTTONS -> require(draft.actions.isNotEmpty())
            else -> Unit
        }
    }
    postDocument(blocks, tone).encode()
}.isSuccess
