/*
 * Renders a provenance header above a forwarded message, or nothing when the raw XML lacks the
 * forward marker. The marker check and the attribution parse are remembered per rawXml. The date
 * text is recomputed only when the timestamp or the configuration changes. A forward icon sits
 * beside a label, and an author-and-date line is added only when attribution parses.
 */
package biz.selvitia.app.features.chat.forwarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import java.text.DateFormat
import java.util.Date
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Forward

/**
 * Provenance block shown above a forwarded message. Visible strings come from
 * string resources; the date uses the locale-aware formatter and the author
 * text is passed as an ordinary format argument, never as the format string.
 */
@Composable
fun ForwardedMessageHeader(
    rawXml: String?,
    textColor: Color
) {
    val forwarded = remember(rawXml) { MessageForwarding.isForwarded(rawXml) }
    // Unmarked or null rawXml renders nothing, not even the icon.
    if (!forwarded) return
    // A marked message may still yield null attribution, in which case only the label is shown.
    val attribution = remember(rawXml) { rawXml?.let(ForwardAttribution::parse) }
    val configuration = LocalConfiguration.current
    // Keying on configuration makes a configuration change, such as a locale switch, re-run the
    // formatter.
    val formattedDate = remember(attribution?.timestamp, configuration) {
        attribution?.let {
            // Date reads the timestamp as epoch milliseconds.
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(Date(it.timestamp))
        }
    }
    Row(
        modifier = Modifier.padding(bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The null contentDescription leaves the label text to speak for the header.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Forward,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = textColor.copy(alpha = 0.75f)
        )
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top) {
            Text(
                text = stringResource(R.string.forward_message_label),
                color = textColor,
                style = MaterialTheme.typography.labelSmall
            )
            // Checking both lets attribution smart-cast, and the line is skipped whenever
            // attribution did not parse.
            if (attribution != null && formattedDate != null) {
                // Long author names wrap to at most two lines, then ellipsize.
                Text(
                    text = stringResource(
                        R.string.forward_author_date,
                        attribution.author,
                        formattedDate
                    ),
                    color = textColor.copy(alpha = 0.75f),
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
