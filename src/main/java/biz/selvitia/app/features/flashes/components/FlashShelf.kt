/*
 * Shows a horizontal shelf of unexpired flash posts grouped by author. FlashShelf re-filters the
 * posts each time the earliest one expires, then groups the rest by lowercase author JID. Each
 * group becomes a FlashCompactItem tile, drawn with the canvas glyph from drawOrbitGlyph. The
 * group whose latest post is marked isMine is pinned after the create button, ahead of a scrolling
 * row of contact groups. Tapping a tile passes that group's authorJid to onOpen.
 */
package biz.selvitia.app.features.flashes.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.flashes.model.FlashDeliveryState
import biz.selvitia.app.features.flashes.model.FlashPost
import biz.selvitia.app.util.toUsername
import kotlinx.coroutines.delay

/**
 * Draws one author group as a pill that shrinks while pressed; emphasized switches the background
 * to primaryContainer.
 */
@Composable
private fun FlashCompactItem(group: FlashAuthorGroup, emphasized: Boolean, onClick: () -> Unit) {
    // The same interaction source goes to clickable and collectIsPressedAsState, so touches drive
    // the scale; with indication null, the shrink is the only press feedback.
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    // Springs between 1 and 0.94; a damping ratio below 1 lets it overshoot a little on release.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.94f else 1f,
        animationSpec = spring(
            dampingRatio = 0.68f,
            stiffness = 650f,
        ),
        label = "flash-item-press",
    )
    val post = group.latest
    val accent = Color(post.accentColor)
    // Any delivery state other than PUBLISHED counts as preparing, which dims the glyph to 0.55
    // alpha and overlays a spinner.
    val preparing = FlashDeliveryState.fromWire(post.deliveryState) != FlashDeliveryState.PUBLISHED
    val author = post.authorJid.toUsername()
    // The spoken description uses the capped group count, so an author with 15 posts is described
    // with 10.
    val description = stringResource(R.string.flash_author_count, author, group.count)

    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .graphicsLayer {
                // Scaling inside graphicsLayer changes only drawing, not measured size, so
                // neighbouring tiles don't shift while one is pressed.
                scaleX = scale
                scaleY = scale
            }
            .semantics { contentDescription = description }
            .clip(RoundedCornerShape(14.dp))
            .background(
                if (emphasized) {
                    MaterialTheme.colorScheme.primaryContainer
                } else {
                    MaterialTheme.colorScheme.surfaceContainerHigh
                },
            )
            .clickable(interactionSource = source, indication = null, onClick = onClick)
            .padding(horizontal = 5.dp, vertical = 3.dp),
    ) {
        // The 42dp outer box leaves 2dp around the 38dp tile, and the count badge aligns to the
        // outer box's top-end corner.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier.size(42.dp),
        ) {
            // Groups with at least one unseen post get a gradient from the post's accent colour to
            // a fixed pink; fully seen groups get a neutral theme gradient.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size(38.dp)
                    .clip(RoundedCornerShape(13.dp))
                    .background(
                        if (group.unseenCount > 0) {
                            Brush.linearGradient(listOf(accent, Color(0xFFFF4D83)))
                        } else {
                            Brush.linearGradient(
                                listOf(
                                    MaterialTheme.colorScheme.outlineVariant,
                                    MaterialTheme.colorScheme.surfaceVariant,
                                ),
                            )
                        },
                    ),
            ) {
                FlashOrbitGlyph(
                    color = Color.White.copy(alpha = if (preparing) 0.55f else 1f),
                    modifier = Modifier.size(21.dp),
                )
                if (preparing) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(32.dp),
                        color = Color.White,
                        strokeWidth = 1.5.dp,
                    )
                }
            }
            // The badge appears only for two or more posts, and since count is capped it never
            // shows more than 10.
            if (group.count > 1) {
                Badge(
                    modifier = Modifier.align(Alignment.TopEnd),
                    containerColor = MaterialTheme.colorScheme.tertiary,
                ) {
                    Text(group.count.toString())
                }
            }
        }
        Spacer(Modifier.width(6.dp))
        // Bold text marks groups with unseen posts.
        Text(
            text = author,
            modifier = Modifier.widthIn(max = 76.dp),
            fontWeight = if (group.unseenCount > 0) FontWeight.Bold else FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

@Composable
private fun FlashOrbitGlyph(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier) { drawOrbitGlyph(color) }
}

/**
 * Every measurement is a fraction of the smaller side, so the glyph scales with its box; at 21dp
 * the stroke is about 2.5dp, the centre dot radius about 3.4dp and the satellite radius about
 * 1.6dp.
 */
private fun DrawScope.drawOrbitGlyph(color: Color) {
    val stroke = size.minDimension * 0.12f
    // Starting at 210° and sweeping 250° ends at 100°, leaving a 110° gap on the lower left.
    drawArc(
        color = color,
        startAngle = 210f,
        sweepAngle = 250f,
        useCenter = false,
        style = Stroke(stroke, cap = StrokeCap.Round),
    )
    drawCircle(color = color, radius = size.minDimension * 0.16f, center = center)
    // The faded satellite dot sits at 77% of the width and 25% of the height, in the upper right.
    drawCircle(
        color = color.copy(alpha = 0.72f),
        radius = size.minDimension * 0.075f,
        center = center.copy(x = size.width * 0.77f, y = size.height * 0.25f),
    )
}

/**
 * Emits nothing when no unexpired posts remain.
 */
@Composable
fun FlashShelf(
    posts: List<FlashPost>,
    onCreate: () -> Unit,
    onOpen: (String) -> Unit,
) {
    // Re-filter the posts each time the earliest remaining one expires.
    val activePosts by produceState(initialValue = posts.filterNot(FlashPost::isExpired), posts) {
        // The producer restarts whenever posts changes. For posts expiring 5 and 9 seconds from
        // now, it keeps both and waits 5 seconds. It then drops the first and waits about 4 more.
        // Once none remain it returns, leaving the list empty.
        while (true) {
            val now = System.currentTimeMillis()
            value = posts.filter { it.expiresAt > now }
            val nextExpiration = value.minOfOrNull(FlashPost::expiresAt) ?: return@produceState
            // The wait is kept at one millisecond or more.
            delay((nextExpiration - now).coerceAtLeast(1L))
        }
    }
    // Returning here means no empty surface is drawn.
    if (activePosts.isEmpty()) return
    // Recomputed only when the filtered list changes. Lowercasing the key merges differently cased
    // JIDs, while the stored authorJid keeps the latest post's casing. Count is capped at 10, but
    // unseenCount counts every post with a null seenAt. Groups are ordered newest latest post
    // first.
    val authorGroups = remember(activePosts) {
            activePosts.groupBy { it.authorJid.lowercase() }
                .mapNotNull { (_, authorPosts) ->
                    authorPosts.maxByOrNull(FlashPost::createdAt)?.let { latest ->
                        FlashAuthorGroup(
                            authorJid = latest.authorJid,
                            latest = latest,
                            count = authorPosts.size.coerceAtMost(10),
                            unseenCount = authorPosts.count { it.seenAt == null },
                        )
                    }
                }
                .sortedByDescending { it.latest.createdAt }
        }

        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 3.dp),
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surfaceContainerHighest,
        ) {
            // Only the first group whose latest post is marked isMine is pinned, and the contact
            // list excludes every such group.
            val ownGroup = authorGroups.firstOrNull { it.latest.isMine }
            val contactGroups = authorGroups.filterNot { it.latest.isMine }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(horizontal = 7.dp, vertical = 5.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The create button always comes first and has no content description.
                IconButton(onClick = onCreate, modifier = Modifier.size(44.dp)) {
                    Icon(Icons.Filled.Add, contentDescription = null)
                }
                // The divider appears only when both an own group and contact groups exist.
                ownGroup?.let {
                    FlashCompactItem(it, emphasized = true) { onOpen(it.authorJid) }
                    if (contactGroups.isNotEmpty()) {
                        VerticalDivider(
                            modifier = Modifier.height(32.dp),
                            color = MaterialTheme.colorScheme.outlineVariant,
                        )
                    }
                }
                // Weight 1 gives the lazy row the remaining width, so only contacts scroll while
                // the button and own tile stay put.
                LazyRow(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The item key matches the lowercase grouping key, so keys are unique and each
                    // tile keeps its identity as the list changes.
                    items(contactGroups, key = { it.authorJid.lowercase() }) { group ->
                        FlashCompactItem(group, emphasized = false) { onOpen(group.authorJid) }
                    }
                }
            }
        }
}
