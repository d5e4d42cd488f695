/*
 * Shows one chip per PostTemplate, in enum order, and builds starting draft blocks from a title
 * and body. The picker resolves both strings during composition and hands them to onPick, so the
 * caller receives plain text. templateBlocks gives the title the TITLE style at size 24, and gives
 * the body the default style.
 */
package biz.selvitia.app.features.messageactions.post

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.core.ui.components.ChatMessageFormat
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Text

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PostTemplatePicker(enabled: Boolean, onPick: (PostTemplate, String, String) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        PostTemplate.entries.forEach { template ->
            val title = stringResource(template.title)
            val body = stringResource(template.body)
            AssistChip(
                onClick = { onPick(template, title, body) },
                label = { Text(title) },
                enabled = enabled,
            )
        }
    }
}

/** Builds a centered title, a divider and a body block for a template. */
fun templateBlocks(title: String, body: String): List<PostDraftBlock> = listOf(
    newPostBlock(PostKind.TEXT, ChatMessageFormat.Component.TITLE).let { d ->
        d.copy(block = d.block.copy(text = title, align = PostAlignment.CENTER, size = 24))
    },
    newPostBlock(PostKind.DIVIDER),
    newPostBlock(PostKind.TEXT).let { d -> d.copy(block = d.block.copy(text = body)) },
)
