/*
 * Provides the editing dialog for a single post draft block, a reusable background-tone chip row,
 * and a lookup from block kind to its title string. PostBlockInspector keeps no copy of the block.
 * Each control builds a modified copy of the draft, or of its inner block, and passes it to
 * onChange, so the caller must feed the new block back in for the screen to update. Its only local
 * state is a flag that swaps the whole dialog for the image editor. Controls are shown or hidden
 * by the block's kind, while width and background apply to every kind.
 */
package biz.selvitia.app.features.messageactions.post

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.MessageStudioDialog
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.components.FormatControls
import biz.selvitia.app.features.chat.components.ImageEditorDialog
import biz.selvitia.app.features.messageactions.AnnouncementButtonEditor

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PostBlockInspector(
  block: PostDraftBlock,
  manager: XmppManager,
  onBack: () -> Unit,
  onChange: (PostDraftBlock) -> Unit,
  onDelete: () -> Unit,
  maxSpan: Int = 12,
) {
  // Keyed on the inner block id, so opening a different block resets the flag to false, while a
  // new revision of the same block keeps the editor open.
  var editing by remember(block.block.id) { mutableStateOf(false) }
  val localFile = block.file
  // While the image editor is open it replaces the whole inspector.
  if (editing && localFile != null) {
    // The first callback is the save path. It closes the editor and emits the same draft with
    // imageRevision raised by one, for example 3 to 4. The file reference is unchanged, so the
    // revision number is the only field in the emitted copy that differs.
    ImageEditorDialog(
      localFile,
      {
        editing = false
        onChange(block.copy(imageRevision = block.imageRevision + 1))
      },
      { editing = false },
    )
    // Returning here stops the inspector dialog from being composed underneath the editor in the
    // same pass.
    return
  }
  // Every handler below copies from this snapshot and changes one field, so each edit replaces
  // exactly one property and leaves the rest as they were when composed.
  val current = block.block
  MessageStudioDialog(onDelete) {
    Surface(modifier = Modifier.fillMaxSize()) {
      Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
      ) {
        Text(
          text = stringResource(R.string.post_edit_component),
          style = MaterialTheme.typography.titleLarge,
        )
        Column(
          modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
          verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
          Text(text = stringResource(postKindTitle(current.kind)), style = MaterialTheme.typography.titleMedium)
          // One field serves both kinds: it is the body for text blocks and the caption for image
          // blocks, and only its label differs.
          if (current.kind == PostKind.TEXT || current.kind == PostKind.IMAGE) {
            OutlinedTextField(
              value = current.text,
              onValueChange = { value ->
                // Text and captions are limited to 1500 characters.
                if (value.length <= 1500) {
                  // Input longer than the limit is dropped rather than truncated. A paste that
                  // would make 1501 characters leaves the field at its previous value.
                  onChange(block.copy(block = current.copy(text = value)))
                }
              },
              modifier = Modifier.fillMaxWidth(),
              label = {
                Text(stringResource(if (current.kind == PostKind.IMAGE) {
                  R.string.post_image_caption
                } else {
                  R.string.action_card_body
                }))
              },
              maxLines = 4,
              minLines = 4,
            )
          }
          // Formatting, size and alignment controls are offered only for text blocks.
          if (current.kind == PostKind.TEXT) {
            FormatControls(
              current.style,
              { style ->
                onChange(block.copy(block = current.copy(style = style)))
              },
              current.color,
              { color ->
                onChange(block.copy(block = current.copy(color = color)))
              },
              current.direction,
              { direction ->
                onChange(block.copy(block = current.copy(direction = direction)))
              },
              current.speed,
              { speed ->
                onChange(block.copy(block = current.copy(speed = speed)))
              },
            )
            FlowRow(
              horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
              // Only these four sizes are offered. A stored size outside the list, such as 14,
              // leaves no chip selected until one is picked.
              listOf(12, 16, 20, 24).forEach { size ->
                FilterChip(
                  selected = current.size == size,
                  onClick = {
                    onChange(block.copy(block = current.copy(size = size)))
                  },
                  label = { Text(stringResource(R.string.post_text_size, size)) },
                )
              }
            }
            FlowRow(
              horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
              // One chip per alignment entry. The when has no else branch, so a new entry must get
              // a label here before the code compiles.
              PostAlignment.entries.forEach { alignment ->
                FilterChip(
                  selected = current.align == alignment,
                  onClick = {
                    onChange(block.copy(block = current.copy(align = alignment)))
                  },
                  label = {
                    Text(stringResource(when (alignment) {
                      PostAlignment.START -> R.string.post_align_start
                      PostAlignment.CENTER -> R.string.post_align_center
                      PostAlignment.END -> R.string.post_align_end
                    }))
                  },
                )
              }
            }
          }
          if (current.kind == PostKind.IMAGE) {
            if (localFile != null) {
              // Editing in place needs a local file, so this button is hidden when the draft has
              // none. Replacing the image is always offered and hands control back through onBack.
              TextButton(onClick = { editing = true }) {
                Text(stringResource(R.string.post_edit_image))
              }
            }
            OutlinedButton(onClick = onBack) {
              Text(stringResource(R.string.post_replace_image))
            }
            FlowRow(
              horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
              // Each aspect entry gets a chip. Only the inner block's aspect field changes, and
              // the image file is left alone.
              PostAspect.entries.forEach { aspect ->
                FilterChip(
                  selected = current.aspect == aspect,
                  onClick = {
                    onChange(block.copy(block = current.copy(aspect = aspect)))
                  },
                  label = {
                    Text(stringResource(when (aspect) {
                      PostAspect.WIDE -> R.string.post_image_wide
                      PostAspect.SQUARE -> R.string.post_image_square
                      PostAspect.PORTRAIT -> R.string.post_image_portrait
                    }))
                  },
                )
              }
            }
          }
          if (current.kind == PostKind.BUTTONS) {
            // Button actions are stored on the outer draft, not the inner block, so this copy
            // changes the draft's actions field directly. maxSpan is passed through unchanged and
            // defaults to 12.
            AnnouncementButtonEditor(manager, block.actions, true, maxSpan) { actions ->
              onChange(block.copy(actions = actions))
            }
          }
          Text(stringResource(R.string.post_component_width))
          FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
          ) {
            // Span 2 is labelled full width and span 1 half width. Any other stored span leaves
            // both chips unselected.
            listOf(2, 1).forEach { span ->
              FilterChip(
                selected = current.span == span,
                onClick = {
                  onChange(block.copy(block = current.copy(span = span)))
                },
                label = {
                  Text(stringResource(if (span == 2) R.string.post_width_full else R.string.post_width_half))
                },
              )
            }
          }
          Text(stringResource(R.string.post_component_background))
          // The background tone applies to every kind, so this picker sits outside the kind
          // checks.
          PostTonePicker(
            selected = current.tone,
            onSelect = { tone ->
              onChange(block.copy(block = current.copy(tone = tone)))
            },
          )
          // Spacing is offered only for spacers and dividers, from a fixed set of 8, 16, 24 and
          // 32.
          if (current.kind == PostKind.SPACER || current.kind == PostKind.DIVIDER) {
            FlowRow(
              horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
              listOf(8, 16, 24, 32).forEach { spacing ->
                FilterChip(
                  selected = current.spacing == spacing,
                  onClick = {
                    onChange(block.copy(block = current.copy(spacing = spacing)))
                  },
                  label = { Text(stringResource(R.string.post_space_size, spacing)) },
                )
              }
            }
          }
        }
        // The full-width button calls onDelete, the same callback that is handed to
        // MessageStudioDialog above.
        Button(
          onClick = onDelete,
          modifier = Modifier.fillMaxWidth(),
        ) {
          Text(stringResource(R.string.delete))
        }
      }
    }
  }
}

/**
 * Stateless chip row with one chip per PostTone entry. The selection comes from the caller and
 * each click is reported through onSelect. Each chip shows a small circular swatch filled from the
 * tone's argb value, outlined so that pale or empty tones remain visible.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PostTonePicker(
  selected: PostTone,
  onSelect: (PostTone) -> Unit,
) {
  FlowRow(
    horizontalArrangement = Arrangement.spacedBy(6.dp),
  ) {
    PostTone.entries.forEach { tone ->
      FilterChip(
        selected = selected == tone,
        onClick = { onSelect(tone) },
        label = {
          Text(stringResource(when (tone) {
            PostTone.NONE -> R.string.post_tone_none
            PostTone.PAPER -> R.string.post_tone_paper
            PostTone.CREAM -> R.string.post_tone_cream
            PostTone.LAVENDER -> R.string.post_tone_lavender
            PostTone.SKY -> R.string.post_tone_sky
            PostTone.ROSE -> R.string.post_tone_rose
          }))
        },
        leadingIcon = {
          Surface(
            modifier = Modifier.size(16.dp),
            shape = CircleShape,
            color = Color(tone.argb),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
          ) {}
        },
      )
    }
  }
}

/**
 * Maps each kind to the string resource used as the inspector's heading. The when is exhaustive
 * without else, so adding a kind forces a title to be chosen here.
 */
fun postKindTitle(kind: PostKind): Int = when (kind) {
  PostKind.TEXT -> R.string.post_component_text
  PostKind.IMAGE -> R.string.post_component_image
  PostKind.BUTTONS -> R.string.announcement_buttons_title
  PostKind.DIVIDER -> R.string.post_component_divider
  PostKind.SPACER -> R.string.post_component_space
}
