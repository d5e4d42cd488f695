/*
 * Sorts a list of server announcements into on-screen sections and draws each with its own
 * animated style, stacked top to bottom under a fixed top inset. AnnouncementOverlay splits the
 * list: items with a publicPost become at most two scrollable cards. The rest go by type to
 * BannerStrip, a single VIP marquee, EventCountdownCard, or a lazy list of PremiumCardItem and
 * MessageAnnouncementCard. The overlay keeps no list of its own; a close button or the event
 * countdown only reports through onDismiss, and the caller must remove the announcement from the
 * list for it to disappear. Join actions hand the room address plus the announcement to
 * onJoinRoom, and metadataContent is drawn with every item so callers can attach extra detail.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.model.AnnouncementType
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement
import kotlinx.coroutines.delay
import java.util.Locale

/**
 * Overlay that renders server announcements with different visual styles
 * based on announcement type.
 */
@Composable
fun AnnouncementOverlay(
    announcements: List<ServerAnnouncement>,
    onDismiss: (ServerAnnouncement) -> Unit,
    onJoinRoom: (String, ServerAnnouncement) -> Unit,
    metadataContent: @Composable (ServerAnnouncement) -> Unit = {},
) {
    // The three lists below take only items without a publicPost, since those are drawn separately
    // as full cards; together with the banner filter, each non-post item lands in exactly one
    // section by type.
    val vipItems = announcements.filter { it.publicPost == null && it.type == AnnouncementType.VIP }
    val eventItems = announcements.filter { it.publicPost == null && it.type == AnnouncementType.EVENT }
    // Every remaining type, including GOLD and SILVER, goes to the lazy list; for example a GOLD
    // item lands here and later picks PremiumCardItem.
    val messageItems = announcements.filter {
        it.publicPost == null && it.type !in setOf(
            AnnouncementType.VIP,
            AnnouncementType.BANNER,
            AnnouncementType.EVENT,
        )
    }

    // The 112.dp top padding keeps the whole stack below the top of the screen, and TopCenter
    // alignment anchors the Column there so the sections grow downward.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 112.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Posts are picked regardless of type and capped at the first two in list order; a
            // third is not shown until one of those is dismissed and removed by the caller.
            val publicPosts = announcements.filter { it.publicPost != null }.take(2)
            publicPosts.forEach { ann ->
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp)
                        .heightIn(max = 480.dp),
                    shape = MaterialTheme.shapes.large,
                    tonalElevation = 4.dp,
                ) {
                    // heightIn on the Surface caps each post at 480.dp, and this verticalScroll
                    // lets taller metadataContent scroll inside that cap instead of pushing later
                    // sections down.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState()),
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.End,
                        ) {
                            IconButton(onClick = { onDismiss(ann) }) {
                                Icon(Icons.Filled.Close, contentDescription = null)
                            }
                        }
                        // For posts the caller's metadataContent is the entire body; the overlay
                        // only supplies the close button above it.
                        metadataContent(ann)
                    }
                }
            }

            // Every banner is shown at once, each followed by its metadataContent outside the
            // strip.
            val bannerItems = announcements.filter { it.publicPost == null && it.type == AnnouncementType.BANNER }
            // The join callback only fires when roomJid is non-null, so a banner without a room
            // never reaches onJoinRoom, even before BannerStrip's own check.
            bannerItems.forEach { ann ->
                BannerStrip(
                    announcement = ann,
                    onDismiss = { onDismiss(ann) },
                    onJoinRoom = { ann.roomJid?.let { roomJid -> onJoinRoom(roomJid, ann) } },
                )
                metadataContent(ann)
            }

            // Only the head of the VIP list is shown; when the caller removes it, targetState
            // becomes the next VIP, and the old one slides out to the left while the new one
            // slides in from the left, both fading. With no VIP left the content is empty.
            AnimatedContent(
                targetState = vipItems.firstOrNull(),
                transitionSpec = {
                    (slideInHorizontally { -it } + fadeIn())
                        .togetherWith(slideOutHorizontally { -it } + fadeOut())
                },
                label = "vip_queue",
            ) { vip ->
                if (vip != null) {
                    // Wrapping the marquee and its metadata in one Column makes them enter and
                    // leave together in the same transition.
                    Column {
                        VipMarqueeItem(
                            announcement = vip,
                            onDismiss = onDismiss,
                            onJoinRoom = { roomJid -> onJoinRoom(roomJid, vip) },
                        )
                        metadataContent(vip)
                    }
                }
            }

            // Event cards are all shown at once; each runs its own countdown and may dismiss
            // itself.
            eventItems.forEach { ann ->
                EventCountdownCard(
                    announcement = ann,
                    onDismiss = { onDismiss(ann) },
                    onJoinRoom = { ann.roomJid?.let { roomJid -> onJoinRoom(roomJid, ann) } },
                )
                metadataContent(ann)
            }

            // The lazy list is only composed when there are messages, so it takes no space
            // otherwise; when present it is measured in the height the Column has left after the
            // sections above.
            if (messageItems.isNotEmpty()) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    contentPadding = PaddingValues(bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Items are keyed by hashCode so each card, with its running animations, stays
                    // attached to its announcement when others are removed; Compose requires these
                    // keys to be unique within the list.
                    items(messageItems, key = { it.hashCode() }) { ann ->
                        if (ann.type == AnnouncementType.GOLD || ann.type == AnnouncementType.SILVER) {
                            // GOLD and SILVER get the animated premium card; every other type
                            // reaching this list uses the plain message card, which has no join
                            // button.
                            PremiumCardItem(
                                announcement = ann,
                                onDismiss = { onDismiss(ann) },
                                onJoinRoom = { roomJid -> onJoinRoom(roomJid, ann) },
                            )
                        } else {
                            MessageAnnouncementCard(
                                announcement = ann,
                                onDismiss = { onDismiss(ann) },
                            )
                        }
                        metadataContent(ann)
                    }
                }
            }
        }
    }
}

/**
 * Draws one VIP announcement as a 54.dp gradient strip with a spinning star, a looping scroll of
 * its text, an optional join button and a close button. One infinite transition drives both the
 * star's rotation and the colour of the glowing shadow. Its onDismiss receives the announcement
 * itself, unlike the other item composables here, which take a no-argument callback.
 */
@Composable
private fun VipMarqueeItem(
    announcement: ServerAnnouncement,
    onDismiss: (ServerAnnouncement) -> Unit,
    onJoinRoom: (String) -> Unit,
) {
    val transition = rememberInfiniteTransition(label = "vip")
    // Animating 0 to 360 linearly over 3 seconds with the default restart mode gives a steady
    // spin, because 360 and 0 degrees look the same at the wrap.
    val rotate = transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 3000, easing = LinearEasing),
        ),
        label = "rotation",
    )
    // The shadow colour moves from yellow to red over 2 seconds and then back, because Reverse
    // mode plays each cycle backward after it plays forward.
    val glow = transition.animateColor(
        initialValue = Color(0xFFFFEB3B),
        targetValue = Color(0xFFFF5252),
        animationSpec = infiniteRepeatable(
            animation = tween(2000),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "glow",
    )

    // The gradient is symmetric, purple to red to bright red and back, so both ends of the strip
    // match.
    val brush = Brush.horizontalGradient(
        listOf(
            Color(0xFF8E24AA),
            Color(0xFFD32F2F),
            Color(0xFFFF5252),
            Color(0xFFD32F2F),
            Color(0xFF8E24AA),
        ),
    )

    // The Surface is transparent so the gradient Box inside supplies the visible background, while
    // its white contentColor becomes the default for text and icons inside.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .padding(vertical = 1.dp)
            .shadow(6.dp, ambientColor = glow.value, spotColor = glow.value),
        color = Color.Transparent,
        contentColor = Color.White,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(brush),
        ) {
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Filled.Star,
                    contentDescription = null,
                    tint = Color.Yellow,
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .size(30.dp)
                        .graphicsLayer {
                            // Rotation is applied in the graphics layer, so the icon spins without
                            // changing its 30.dp layout slot.
                            rotationZ = rotate.value
                        },
                )
                // weight(1f) gives the text all the space left after the star, the button and the
                // close icon, and clipToBounds keeps the scrolling text from drawing over those
                // neighbours.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clipToBounds(),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // basicMarquee only scrolls when the single line is wider than its box; with
                    // zero initial delay it starts at once, moves at 55.dp per second and repeats
                    // up to 1000 times.
                    Text(
                        text = announcement.displayText,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 6.dp)
                            .basicMarquee(iterations = 1000, initialDelayMillis = 0, velocity = 55.dp),
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Black,
                        textAlign = TextAlign.Start,
                        maxLines = 1,
                        style = TextStyle(
                            shadow = Shadow(
                                color = Color.Black.copy(alpha = 0.8f),
                                offset = Offset(2f, 2f),
                                blurRadius = 4f,
                            ),
                            platformStyle = PlatformTextStyle(includeFontPadding = false),
                        ),
                    )
                }

                // Blank room addresses are treated as absent.
                val roomJid = announcement.roomJid?.takeUnless { it.isBlank() }
                // Only a non-blank address shows the button, which passes that address to
                // onJoinRoom; the overlay then pairs it with this announcement.
                if (roomJid != null) {
                    Button(
                        onClick = { onJoinRoom(roomJid) },
                        modifier = Modifier.height(36.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.White,
                            contentColor = Color(0xFF6A266A),
                        ),
                        contentPadding = PaddingValues(horizontal = 8.dp),
                    ) {
                        Text(stringResource(R.string.join_room_now_button), maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }

                // The close button keeps a 48.dp touch target inside the 54.dp strip.
                IconButton(onClick = { onDismiss(announcement) }, modifier = Modifier.size(48.dp)) {
                    Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
                }
            }
        }
    }
}

/**
 * Draws a teal gradient strip with a megaphone icon, scrolling text, an optional join label and a
 * close button, plus a thin white bar along the bottom that shrinks from full width to zero over
 * durationMs. The bar is only a visual timer: reaching zero calls nothing, so the banner stays
 * until it is dismissed. Tapping anywhere on the row joins the room when roomJid is set.
 */
@Composable
fun BannerStrip(
    announcement: ServerAnnouncement,
    onDismiss: () -> Unit,
    onJoinRoom: () -> Unit,
) {
    // Keyed by id, so a different announcement in this slot starts again at full width, while
    // recompositions for the same one keep the current progress.
    val progress = remember(announcement.id) { mutableFloatStateOf(1f) }
    LaunchedEffect(announcement.id, announcement.durationMs) {
        // The duration is split into 50 ms ticks, at least one. For example, 5000 ms gives 100
        // ticks that each remove 0.01, reaching about zero after 5 seconds. A duration of 30 ms
        // gives 0 ticks, raised to 1, so the bar empties after a single 50 ms tick.
        val totalSteps = (announcement.durationMs / 50L).toInt().coerceAtLeast(1)
        repeat(totalSteps) {
            delay(50L)
            // Repeated float subtraction can leave a value slightly off zero, and a restart caused
            // by a new durationMs subtracts from the current value rather than from 1, so the
            // reader clamps the result.
            progress.floatValue -= (1f / totalSteps)
        }
    }

    AnimatedVisibility(
        visible = true,
        enter = slideInHorizontally { -it } + fadeIn(),
        exit = slideOutHorizontally { -it } + fadeOut(),
    ) {
        // The shadow uses the same 14.dp rounded shape as the background, so it follows the
        // strip's corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 4.dp)
                .shadow(8.dp, RoundedCornerShape(14.dp))
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color(0xFF0E7C7B),
                            Color(0xFF17A2A1),
                            Color(0xFF0B5351),
                        ),
                    ),
                    RoundedCornerShape(14.dp),
                ),
        ) {
            // The click guard repeats the caller's roomJid check, so a tap on a banner without a
            // room does nothing; padding comes after clickable, so the whole padded row is the tap
            // area.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { if (announcement.roomJid != null) onJoinRoom() }
                    .padding(start = 12.dp, top = 8.dp, end = 4.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Filled.Campaign,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = announcement.displayText,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge,
                    modifier = Modifier
                        .weight(1f)
                        .basicMarquee(),
                )
                // This label is plain text, not a button: joining happens through the row's click
                // handler.
                if (announcement.roomJid != null) {
                    Text(
                        text = stringResource(R.string.join_room_now_button),
                        color = Color.White,
                        fontWeight = FontWeight.Black,
                        style = MaterialTheme.typography.labelSmall,
                    )
                    Spacer(Modifier.width(4.dp))
                }
                // The close button sits inside the clickable row but consumes its own taps, so
                // closing does not also join.
                IconButton(onClick = onDismiss, modifier = Modifier.size(26.dp)) {
                    Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
                }
            }
            // The progress bar is laid over the strip's bottom edge and aligned bottom-start, so
            // it shrinks toward the left; clamping to 0..1 keeps the fillMaxWidth fraction valid
            // when the float steps overshoot.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth(progress.floatValue.coerceIn(0f, 1f))
                    .height(2.5.dp)
                    .background(Color.White.copy(alpha = 0.85f)),
            )
        }
    }
}

/**
 * Shows an event announcement as a purple card with a ticking countdown to its start, a pulsing
 * dot, and a join button when roomJid is set. Nothing is drawn when startsInMs is null, and then
 * no countdown or auto-dismiss runs. When the countdown passes zero, the card calls onDismiss
 * itself.
 */
@Composable
fun EventCountdownCard(
    announcement: ServerAnnouncement,
    onDismiss: () -> Unit,
    onJoinRoom: () -> Unit,
) {
    announcement.startsInMs?.let { initialStartMs ->
        val remainingMs = remember(announcement.id) {
            // remainingMs is seeded once per id, so later changes to startsInMs for the same
            // announcement do not reset the clock.
            mutableLongStateOf(initialStartMs)
        }

        // Keyed only by id, so the loop survives recomposition. If startsInMs is already zero or
        // negative, the loop is skipped and onDismiss runs on the first launch. For 2500 ms the
        // value goes 1500, 500, -500 over three seconds, and then the card dismisses.
        LaunchedEffect(announcement.id) {
            while (remainingMs.longValue > 0L) {
                delay(1_000)
                remainingMs.longValue -= 1_000
            }
            // Auto-dismiss after countdown expires
            onDismiss()
        }

        // Integer division splits the remaining time: 3,725,000 ms gives 1 hour, 2 minutes and 5
        // seconds, shown as 1:02:05, while 125,000 ms gives 02:05. A final negative value such as
        // -500 divides toward zero and shows 00:00.
        val hours = remainingMs.longValue / (1000 * 60 * 60)
        val minutes = (remainingMs.longValue % (1000 * 60 * 60)) / (1000 * 60)
        val seconds = (remainingMs.longValue % (1000 * 60)) / 1000
        // Locale.US fixes the digits to ASCII whatever the device locale is; the hour field only
        // appears once at least one full hour remains.
        val formatted = if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }

        val shape = RoundedCornerShape(20.dp)
        val brush = Brush.linearGradient(
            listOf(Color(0xFF1E1B4B), Color(0xFF4C1D95), Color(0xFF1E3A8A)),
        )

        // The Card's container colour matches the gradient's first stop, so it blends with the
        // gradient box drawn over it.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp)
                .shadow(14.dp, shape),
            shape = shape,
            colors = CardDefaults.cardColors(containerColor = Color(0xFF1E1B4B)),
        ) {
            Box(modifier = Modifier.background(brush)) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            Icons.Filled.Event,
                            contentDescription = null,
                            tint = Color(0xFFC4B5FD),
                            modifier = Modifier.size(22.dp),
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = stringResource(R.string.ann_event_badge),
                            color = Color(0xFFC4B5FD),
                            fontWeight = FontWeight.Black,
                            letterSpacing = 1.sp,
                            style = MaterialTheme.typography.labelMedium,
                        )
                        Spacer(Modifier.weight(1f))
                        IconButton(onClick = onDismiss, modifier = Modifier.size(28.dp)) {
                            Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = announcement.displayText,
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Spacer(Modifier.height(12.dp))
                    Surface(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        shape = CircleShape,
                        color = Color.Black.copy(alpha = 0.35f),
                    ) {
                        Row(
                            modifier = Modifier
                                .padding(horizontal = 14.dp, vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The dot's alpha swings between 0.4 and 1 every 700 ms; because the
                            // value is read during composition, this row recomposes as it changes.
                            val pulse = rememberInfiniteTransition(label = "evt").animateFloat(
                                initialValue = 0.4f,
                                targetValue = 1f,
                                animationSpec = infiniteRepeatable(
                                    animation = tween(700),
                                    repeatMode = RepeatMode.Reverse,
                                ),
                                label = "evtPulse",
                            ).value
                            Box(
                                modifier = Modifier
                                    .size(9.dp)
                                    .graphicsLayer { alpha = pulse }
                                    .background(Color(0xFF34D399), CircleShape),
                            )
                            Spacer(Modifier.width(8.dp))
                            // The formatted time is inserted into a string resource, so the
                            // wording around the time comes from that resource.
                            Text(
                                text = stringResource(R.string.ann_event_countdown, formatted),
                                color = Color.White,
                                fontWeight = FontWeight.Black,
                                style = MaterialTheme.typography.titleSmall,
                            )
                        }
                    }
                    // Only null counts as no room here; unlike the VIP strip, a blank roomJid
                    // still shows the button.
                    if (announcement.roomJid != null) {
                        Spacer(Modifier.height(12.dp))
                        Button(
                            onClick = onJoinRoom,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(44.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF8B5CF6),
                                contentColor = Color.White,
                            ),
                        ) {
                            Text(stringResource(R.string.join_room_now_button))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws any announcement type without its own style as a flat card with a megaphone icon, text
 * that wraps across as many lines as needed, and a close button; it offers no join action even
 * when roomJid is set.
 */
@Composable
internal fun MessageAnnouncementCard(
    announcement: ServerAnnouncement,
    onDismiss: () -> Unit,
) {
    Surface(
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        tonalElevation = 3.dp,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Filled.Campaign,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
            Text(
                text = announcement.displayText,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge,
            )
            IconButton(onClick = onDismiss) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
        }
    }
}

/**
 * Draws GOLD or SILVER announcements as a pulsing metallic card whose palette, title and accent
 * come from the type; any type other than GOLD takes the silver look. A single infinite transition
 * drives a gentle scale pulse of the whole card and a back-and-forth tilt of the badge icon.
 */
@Composable
internal fun PremiumCardItem(
    announcement: ServerAnnouncement,
    onDismiss: () -> Unit,
    onJoinRoom: (String) -> Unit,
) {
    val isGold = announcement.type == AnnouncementType.GOLD
    val title = stringResource(
        if (isGold) R.string.ann_gold_card_title else R.string.ann_silver_card_title,
    )
    // Primary fills the card and tops the gradients, light is the gradients' lower stop, and
    // accent tints the badge, title, close icon, border and join button.
    val primaryColor = if (isGold) Color(0xFFFFD700) else Color(0xFFE0E0E0)
    val lightColor = if (isGold) Color(0xFFFFECB3) else Color(0xFFF5F5F5)
    val accentColor = if (isGold) Color(0xFFFFA000) else Color(0xFF757575)

    val transition = rememberInfiniteTransition(label = "premium")
    // Scale runs from 1 to 1.05 and back each second. At full size a 360.dp wide card draws 18.dp
    // wider, spilling 9.dp on each side, because graphicsLayer scaling does not change layout.
    val pulse = transition.animateFloat(
        initialValue = 1f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "pulse",
    )
    // The tilt swings from -10 to +10 degrees over 1.5 seconds and back.
    val rotation = transition.animateFloat(
        initialValue = -10f,
        targetValue = 10f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "rotation",
    )

    // The scale layer comes before shadow in the chain, so the shadow scales with the card.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer {
                scaleX = pulse.value
                scaleY = pulse.value
            }
            .shadow(12.dp, RoundedCornerShape(24.dp)),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = primaryColor),
    ) {
        // Painting the outer gradient, padding 2.dp, then painting a rounded inner gradient leaves
        // a 2.dp ring of the outer gradient visible as a frame; the final 16.dp padding spaces the
        // content inside it.
        Column(
            modifier = Modifier
                .background(Brush.verticalGradient(listOf(primaryColor, lightColor)))
                .padding(2.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(primaryColor, lightColor, primaryColor.copy(alpha = 0.8f)),
                    ),
                    RoundedCornerShape(22.dp),
                )
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Filled.WorkspacePremium,
                    contentDescription = null,
                    tint = accentColor,
                    modifier = Modifier
                        .size(32.dp)
                        .graphicsLayer { rotationZ = rotation.value },
                )
                Spacer(Modifier.width(12.dp))
                Text(
                    text = title,
                    color = accentColor,
                    fontWeight = FontWeight.Black,
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(Modifier.weight(1f))
                IconButton(onClick = onDismiss, modifier = Modifier.size(32.dp)) {
                    Icon(
                        Icons.Filled.Close,
                        contentDescription = null,
                        tint = accentColor,
                        modifier = Modifier.size(20.dp),
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            // A translucent white panel with an accent border sits behind the dark grey text,
            // whichever palette the card uses.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = Color.White.copy(alpha = 0.6f),
                border = BorderStroke(1.dp, accentColor.copy(alpha = 0.3f)),
            ) {
                Text(
                    text = announcement.displayText,
                    modifier = Modifier.padding(16.dp),
                    color = Color.DarkGray,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontWeight = FontWeight.ExtraBold,
                        lineHeight = 24.sp,
                    ),
                )
            }
            if (announcement.roomJid != null) {
                Spacer(Modifier.height(20.dp))
                // The address goes to the callback that the overlay pairs with this announcement;
                // as in the event card, a blank address is not filtered out.
                Button(
                    onClick = { onJoinRoom(announcement.roomJid) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = accentColor,
                        contentColor = Color.White,
                    ),
                    elevation = ButtonDefaults.buttonElevation(defaultElevation = 4.dp),
                ) {
                    Text(stringResource(R.string.join_room_now_button), fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
