/*
 * Renders a tappable card for a suggested room. It shows a round photo or a fallback icon, a
 * "suggested" label, the room's username and an optional one-line message. The room's style fields
 * choose the accent color, the vertical padding and whether color and size changes animate. The
 * photo starts from the synchronous cache lookup and is then replaced by whatever the suspend
 * loader returns, both keyed by the room's jid.
 */
package biz.selvitia.app.features.roster.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.util.toUsername

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import coil.compose.AsyncImage

/**
 * Both photo callbacks default to returning null, so a caller that passes neither always gets the
 * icon; onClick fires on a tap anywhere on the card's surface.
 */
@Composable
fun SuggestedRoomCard(
    room: SuggestedRoom,
    cachedPhoto: (String) -> ByteArray? = { null },
    loadPhoto: suspend (String) -> ByteArray? = { null },
    onClick: () -> Unit,
) {
    // The cached bytes appear on the first frame; the coroutine then overwrites them with the
    // loader's result, null included, so a loader returning null hides a cached photo. A new jid
    // restarts the loader, but produceState reads the initial value only once, so the old photo
    // stays until the new load returns.
    val photo by produceState(initialValue = cachedPhoto(room.jid), key1 = room.jid) {
        value = loadPhoto(room.jid)
    }
    // The style palette picks the color set; the room's rank picks the tone within it.
    val basePrimary = when (room.style.palette) {
        "sea" ->
            when (room.rank) {
                // Only ranks 1 and 2 get their own tones; every other rank, including 0 or
                // negative values, falls to the else branch.
                1 -> Color(0xFF006E63)
                2 -> Color(0xFF226B91)
                else -> Color(0xFF56649E)
            }
        "sunset" ->
            when (room.rank) {
                1 -> Color(0xFF9D4C22)
                2 -> Color(0xFF9B4A68)
                else -> Color(0xFF744E9F)
            }
        else -> // any other palette
            when (room.rank) {
                1 -> Color(0xFF9A5B08)
                2 -> Color(0xFF49648A)
                else -> Color(0xFF83619A)
            }
    }
    // Only motion "soft" animates, fading to a new palette or rank color over 240 ms; any other
    // value switches the color instantly.
    val accent = if (room.style.motion == "soft") {
        val animated by animateColorAsState(
            targetValue = basePrimary,
            animationSpec = tween(durationMillis = 240),
            label = "suggestion-accent",
        )
        animated
    } else {
        basePrimary
    }
    // Any density other than "compact" (8 dp) or "spacious" (18 dp) gets the 12 dp middle padding.
    val densityV = when (room.style.density) {
        "compact" -> 8.dp
        "spacious" -> 18.dp
        else -> 12.dp
    }
    // The background is the accent at 12% alpha, so the label and icon, drawn in the full accent,
    // stand out against it. The content-size animation is added only under soft motion.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (room.style.motion == "soft") Modifier.animateContentSize() else Modifier)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        color = accent.copy(alpha = 0.12f),
        tonalElevation = 2.dp,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = densityV),
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Copying the delegated state into a local allows the null check to smart-cast,
                // which a delegated property does not allow.
                val bytes = photo
                if (bytes != null) {
                    // Coil decodes the raw bytes as the image model, cropped to fill a 32 dp
                    // circle.
                    AsyncImage(model = bytes, contentDescription = null, modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape), contentScale = ContentScale.Crop)
                } else {
                    Icon(
                        imageVector = Icons.Filled.AutoAwesome,
                        contentDescription = null,
                        tint = accent
                    )
                }
                Text(
                    text = stringResource(R.string.suggested_for_you),
                    style = MaterialTheme.typography.labelLarge,
                    color = accent,
                    fontWeight = FontWeight.Bold,
                )
                // The username shares the row with the label, so it is cut to one ellipsized line
                // rather than wrapping.
                Text(
                    text = room.jid.toUsername(),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // A blank or whitespace-only message adds no line, leaving the card with just the
            // header row.
            if (room.message.isNotBlank()) {
                Text(
                    text = room.message,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
