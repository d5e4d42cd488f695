/*
 * Builds the chat screen's top-bar titles. Direct and private group-chat titles show a bold
 * one-line name with a presence line below it, and room titles show the name alone. The presence
 * line picks a presence type, either the one given or one derived from the online flag. It passes
 * that type to presencePresentation for a colour and label, then draws a coloured dot and
 * scrolling text. ChatTitleContainer lays out the name and takes the presence line as a slot
 * beneath it.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import biz.selvitia.app.core.ui.components.presencePresentation
import org.jivesoftware.smack.packet.Presence

/**
 * Uses a 17 sp title and forwards contactStatus, so an offline contact's own status message can be
 * shown.
 */
@Composable
fun DirectChatTopBarTitle(
  title: String,
  presenceType: Presence.Type?,
  presenceMode: Presence.Mode?,
  isContactOnline: Boolean?,
  contactStatus: String? = null,
) {
  ChatTitleContainer(title = title, titleFontSize = 17) {
    PresenceLine(
      isContactOnline = isContactOnline,
      presenceType = presenceType,
      presenceMode = presenceMode,
      contactStatus = contactStatus,
    )
  }
}

/**
 * Uses a 16 sp title and passes a null status, so the text always comes from the presence label.
 */
@Composable
fun MucPrivateChatTopBarTitle(
  title: String,
  isContactOnline: Boolean?,
  presenceType: Presence.Type?,
  presenceMode: Presence.Mode?,
) {
  ChatTitleContainer(title = title, titleFontSize = 16) {
    PresenceLine(
      isContactOnline = isContactOnline,
      presenceType = presenceType,
      presenceMode = presenceMode,
      contactStatus = null,
    )
  }
}

/**
 * Draws the title directly instead of through ChatTitleContainer, so it has no status slot and no
 * weight.
 */
@Composable
fun RoomChatTopBarTitle(title: String) {
  Text(
    text = title,
    color = MaterialTheme.colorScheme.onSurface,
    fontSize = 17.sp,
    fontWeight = FontWeight.Bold,
    lineHeight = 19.sp,
    maxLines = 1,
    softWrap = false,
    overflow = TextOverflow.Ellipsis,
    modifier = Modifier.fillMaxWidth().padding(start = 2.dp),
  )
}

@Composable
private fun PresenceLine(
  isContactOnline: Boolean?,
  presenceType: Presence.Type?,
  presenceMode: Presence.Mode?,
  contactStatus: String?,
) {
  // An explicit presenceType always wins. Otherwise the online flag maps to a type; for example,
  // null and false give unavailable. If both are null, the result is null, so there is no dot and
  // no label.
  val effectivePresenceType =
    presenceType ?: when (isContactOnline) {
      true -> Presence.Type.available
      false -> Presence.Type.unavailable
      null -> null
    }

  // presenceMode is only used when a type exists.
  val presencePresentation = effectivePresenceType?.let { presencePresentation(it, presenceMode) }
  // An offline contact's own status message replaces the generic presence label.
  val statusText =
    when {
      isContactOnline == false && !contactStatus.isNullOrBlank() -> contactStatus
      else -> presencePresentation?.labelRes?.let { stringResource(it) }
    }

  // Returning here, before the Row, means the dot is never drawn on its own without text.
  if (statusText.isNullOrBlank()) return

  Row(
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(5.dp),
    modifier = Modifier.fillMaxWidth(),
  ) {
    if (presencePresentation != null) {
      Surface(
        shape = CircleShape,
        color = presencePresentation.color,
        modifier = Modifier.size(7.dp),
      ) {}
    }

    val typography = MaterialTheme.typography
    val statusColor = presencePresentation?.color ?: MaterialTheme.colorScheme.onSurfaceVariant
    // Clip and basicMarquee together make a long status scroll sideways instead of being cut with
    // an ellipsis. weight(1f) gives the text the width left after the dot.
    Text(
      text = statusText,
      style = typography.labelSmall,
      color = statusColor,
      maxLines = 1,
      softWrap = false,
      overflow = TextOverflow.Clip,
      modifier = Modifier.weight(1f).basicMarquee(),
    )
  }
}

/**
 * statusContent defaults to an empty lambda, so a title can also be shown alone.
 */
@Composable
private fun ChatTitleContainer(
  title: String,
  titleFontSize: Int,
  statusContent: @Composable () -> Unit = {},
) {
  Column(
    horizontalAlignment = Alignment.Start,
    verticalArrangement = Arrangement.Center,
    modifier = Modifier.fillMaxWidth().padding(start = 2.dp),
  ) {
    Text(
      text = title,
      fontSize = titleFontSize.sp,
      fontWeight = FontWeight.Bold,
      lineHeight = 19.sp,
      maxLines = 1,
      softWrap = false,
      overflow = TextOverflow.Ellipsis,
      modifier = Modifier.weight(1f),
    )
    // The slot is drawn under the title, and it may draw nothing when PresenceLine returns early.
    statusContent()
  }
}
