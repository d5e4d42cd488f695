/*
 * Renders a profile identity card in Jetpack Compose. The top is a gradient hero band with a
 * circular avatar. Below it, a centered column holds the nameplate, subtitle, saved name, official
 * badges, distinction phrase, action button, status, handle and any caller-supplied content.
 * ProfileIdentityCard picks the first style of each distinction effect kind from the presentation,
 * makes the name accent readable against the surface, and passes everything to renderCardBody,
 * which hands each part to small private composables. Animations run only when the auto-play
 * setting is on. readableProfileAccent and contrastRatio keep the name color at a 7:1 contrast
 * against the card.
 */
package biz.selvitia.app.features.profile.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.DistinctionSticker
import biz.selvitia.app.core.ui.components.distinctionBadgeIcon
import biz.selvitia.app.core.ui.components.distinctionColor
import biz.selvitia.app.core.ui.components.distinctionFontFamily
import biz.selvitia.app.core.ui.components.distinctionNameplateBorder
import biz.selvitia.app.core.ui.components.distinctionNameplateMotion
import biz.selvitia.app.core.ui.theme.LocalAppSettings
import biz.selvitia.app.core.util.xmpp.DistinctionEffect

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Button
import coil.compose.AsyncImage

/**
 * A composable getter, because reading MaterialTheme needs a composition; each access re-reads the
 * current color scheme rather than caching it.
 */
private val officialBadgeColors
    @Composable get() = MaterialTheme.colorScheme

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun OfficialProfileBadges(presentation: ProfilePresentation) {
    val colors = officialBadgeColors
    val badges = officialProfileBadges(presentation.identity)
    // Returning early means no empty FlowRow is emitted, so the parent column's spacedBy does not
    // add a gap for a zero-size child.
    if (badges.isEmpty()) return
    // Badges wrap onto new lines when they do not fit, with each row centered and 6dp between
    // pills both ways.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        renderOfficialBadges(badges = badges, colors = colors)
    }
}

@Composable
private fun renderOfficialBadges(badges: List<OfficialProfileBadge>, colors: ColorScheme) {
    // Neither when expression has an else branch, so a new OfficialProfileBadge value must be
    // handled in both or this will not compile.
    badges.forEach { badge ->
        val label = when (badge) {
            OfficialProfileBadge.OWNER -> stringResource(R.string.platform_owner_badge)
            OfficialProfileBadge.ADMIN -> stringResource(R.string.platform_admin_badge)
            OfficialProfileBadge.TEAM -> stringResource(R.string.platform_team_badge)
            OfficialProfileBadge.RECHARGE_AGENT -> stringResource(R.string.recharge_agent_badge)
            OfficialProfileBadge.SUPPORTER -> stringResource(R.string.supporter_badge)
        }
        val icon = when (badge) {
            OfficialProfileBadge.OWNER -> Icons.Filled.WorkspacePremium
            OfficialProfileBadge.ADMIN -> Icons.Filled.AdminPanelSettings
            OfficialProfileBadge.TEAM -> Icons.Filled.Groups
            OfficialProfileBadge.RECHARGE_AGENT -> Icons.Filled.Payments
            // SUPPORTER uses the verifiedIcon vector built in this file, while the other badges
            // use Material icons.
            OfficialProfileBadge.SUPPORTER -> verifiedIcon
        }
        // The test tag includes the badge's enum name, so tests can find each badge, for example
        // official-badge-ADMIN.
        Surface(
            modifier = Modifier.testTag("official-badge-${badge.name}"),
            shape = CircleShape,
            color = colors.primaryContainer,
            contentColor = colors.onPrimaryContainer,
        ) {
            Row(
                modifier = Modifier.padding(
                    horizontal = 10.dp,
                    vertical = 7.dp,
                ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                // The icon has no content description, since the label text next to it already
                // names the badge.
                Icon(icon, null, Modifier.size(17.dp))
                Text(label, style = MaterialTheme.typography.labelMedium)
            }
        }
    }
}

/**
 * The vector is built lazily on first use and then reused by every later composition. Its 24 by 24
 * viewport maps onto the 24dp default size.
 */
private val verifiedIcon by lazy {
    ImageVector.Builder(
        name = "Filled.Verified",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).path(
        fill = SolidColor(Color.Black),
        fillAlpha = 1f,
        stroke = null,
        strokeAlpha = 1f,
        strokeLineWidth = 1f,
        strokeLineCap = StrokeCap.Butt,
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1f,
    ) {
        // The first subpath starts at the middle of the right edge (23, 12), mixes absolute and
        // relative segments around the outline and returns to (23, 12) before closing.
        moveTo(23f, 12f)
        lineToRelative(-2.44f, -2.79f)
        lineToRelative(0.34f, -3.69f)
        lineToRelative(-3.61f, -0.82f)
        lineTo(15.4f, 1.5f)
        lineTo(12f, 2.96f)
        lineTo(8.6f, 1.5f)
        lineTo(6.71f, 4.69f)
        lineTo(3.1f, 5.5f)
        lineTo(3.44f, 9.2f)
        lineTo(1f, 12f)
        lineToRelative(2.44f, 2.79f)
        lineToRelative(-0.34f, 3.7f)
        lineToRelative(3.61f, 0.82f)
        lineTo(8.6f, 22.5f)
        lineToRelative(3.4f, -1.47f)
        lineToRelative(3.4f, 1.46f)
        lineToRelative(1.89f, -3.19f)
        lineToRelative(3.61f, -0.82f)
        lineToRelative(-0.34f, -3.69f)
        lineTo(23f, 12f)
        close()
        // A second closed subpath starting at (10.09, 16.72) is filled with the same black fill as
        // the outline.
        moveTo(10.09f, 16.72f)
        lineToRelative(-3.8f, -3.81f)
        lineToRelative(1.48f, -1.48f)
        lineToRelative(2.32f, 2.33f)
        lineToRelative(5.85f, -5.87f)
        lineToRelative(1.48f, 1.48f)
        lineTo(10.09f, 16.72f)
        close()
    }.build()
}

/**
 * Public entry point. It derives the effect styles and accent once, then wraps renderCardBody in a
 * 28dp rounded card. The card's corner radius matches the hero band's top clip.
 */
@Composable
fun ProfileIdentityCard(
    displayName: String,
    subtitle: String,
    photo: ByteArray?,
    presentation: ProfilePresentation,
    modifier: Modifier = Modifier,
    status: String = "",
    compact: Boolean = false,
    savedName: String? = null,
    handle: String? = null,
    onPhotoClick: () -> Unit = {},
    onActionClick: (() -> Unit)? = null,
    onSubtitleClick: (() -> Unit)? = null,
    extraContent: @Composable (() -> Unit)? = null,
) {
    val colors = MaterialTheme.colorScheme
    // This setting gates every animation the card starts: the name pulse, the nameplate motion and
    // the sticker animation.
    val autoPlay = LocalAppSettings.current.autoPlayAnimatedMedia
    val effects = presentation.effects
    // Only the first effect of each kind counts, so a second "frame" effect is ignored. A kind
    // with no effect gives a null style.
    val frameStyle = effects.firstOrNull { it.kind == "frame" }?.style
    val fontStyle = effects.firstOrNull { it.kind == "font" }?.style
    val textStyle = effects.firstOrNull { it.kind == "style" }?.style
    val badgeStyle = effects.firstOrNull { it.kind == "badge" }?.style
    // distinctionColor is given textStyle and onSurface as its fallback argument. The result is
    // then checked against the surface color and blended toward onSurface if the contrast is too
    // low.
    val accent = readableProfileAccent(
        accent = distinctionColor(textStyle, colors.onSurface),
        background = colors.surface,
        foreground = colors.onSurface,
    )
    val openPhotoLabel = stringResource(R.string.profile_open_photo)
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(28.dp),
        colors = CardDefaults.cardColors(containerColor = colors.surface),
        border = BorderStroke(
            width = 1.dp,
            color = colors.outlineVariant.copy(alpha = 0.6f),
        ),
    ) {
        renderCardBody(
            compact = compact,
            colors = colors,
            photo = photo,
            openPhotoLabel = openPhotoLabel,
            onPhotoClick = onPhotoClick,
            frameStyle = frameStyle,
            autoPlay = autoPlay,
            subtitle = subtitle,
            onSubtitleClick = onSubtitleClick,
            savedName = savedName,
            displayName = displayName,
            presentation = presentation,
            effects = effects,
            onActionClick = onActionClick,
            status = status,
            handle = handle,
            extraContent = extraContent,
            textStyle = textStyle,
            fontStyle = fontStyle,
            accent = accent,
            badgeStyle = badgeStyle,
        )
    }
}

@Composable
private fun renderCardBody(
    compact: Boolean,
    colors: ColorScheme,
    photo: ByteArray?,
    openPhotoLabel: String,
    onPhotoClick: () -> Unit,
    frameStyle: String?,
    autoPlay: Boolean,
    subtitle: String,
    onSubtitleClick: (() -> Unit)?,
    savedName: String?,
    displayName: String,
    presentation: ProfilePresentation,
    effects: List<DistinctionEffect>,
    onActionClick: (() -> Unit)?,
    status: String,
    handle: String?,
    extraContent: (@Composable () -> Unit)?,
    textStyle: String?,
    fontStyle: String?,
    accent: Color,
    badgeStyle: String?,
) {
    // The gradient band is always 120dp tall and the 144dp avatar sits at the bottom of this box.
    // The avatar top is therefore at 64dp normally (208 − 144), overlapping 56dp of the band, or
    // at 40dp in compact mode (184 − 144), overlapping 80dp.
    val heroHeight = if (compact) 184.dp else 208.dp
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(heroHeight),
    ) {
        // Gradient hero band.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(
                    Brush.linearGradient(
                        listOf(colors.primary, colors.tertiary),
                    ),
                ),
        ) {
            // Decorative tonal blobs inside the hero band
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = 24.dp, y = (-44).dp)
                    .size(180.dp)
                    .background(
                        colors.onPrimary.copy(alpha = 0.09f),
                        CircleShape,
                    ),
            )
            // Both blobs are offset partly outside the band. The band's rounded clip also applies
            // to its children, so the blobs are cut off at its edges.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .offset(x = (-32).dp, y = 48.dp)
                    .size(140.dp)
                    .background(
                        colors.onPrimary.copy(alpha = 0.08f),
                        CircleShape,
                    ),
            )
        }
        // Avatar medallion
        val avatarModifier = Modifier
            .align(Alignment.BottomCenter)
            .size(144.dp)
            .testTag("profile-avatar")
            .background(colors.surface, CircleShape)
            .padding(6.dp)
            .border(2.dp, colors.primary.copy(alpha = 0.4f), CircleShape)
            .padding(3.dp)
            .clip(CircleShape)
            .background(colors.surfaceVariant)
        // The avatar modifier stacks a 6dp surface ring and a 2dp border, then insets 3dp, so the
        // clipped photo disc is 126dp across (144 − 12 − 6). Clickable is added only when a photo
        // exists, so the placeholder offers no tap target.
        Box(
            modifier = avatarModifier.then(
                if (photo != null) {
                    Modifier.clickable(
                        role = Role.Button,
                        onClickLabel = openPhotoLabel,
                        onClick = onPhotoClick,
                    )
                } else {
                    Modifier
                },
            ),
            contentAlignment = Alignment.Center,
        ) {
            // The photo bytes go straight to Coil as the model, and Crop fills the whole disc
            // without letterboxing.
            if (photo != null) {
                AsyncImage(
                    model = photo,
                    contentDescription = openPhotoLabel,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // The placeholder is decorative and has no content description, because there is
                // no photo to open.
                Icon(
                    imageVector = Icons.Filled.Person,
                    contentDescription = null,
                    modifier = Modifier.size(72.dp),
                    tint = colors.onSurfaceVariant,
                )
            }
        }
    }
    // Compact mode tightens both the padding (8/14dp instead of 14/22dp) and the gap between rows
    // (6dp instead of 10dp).
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(
                top = if (compact) 8.dp else 14.dp,
                bottom = if (compact) 14.dp else 22.dp,
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(if (compact) 6.dp else 10.dp),
    ) {
        // The nameplate's motion comes from distinctionNameplateMotion, which is given the frame
        // style and autoPlay. A border is drawn only when a frame effect is present.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("profile-nameplate")
                .then(distinctionNameplateMotion(frameStyle, autoPlay)),
            shape = RoundedCornerShape(18.dp),
            color = colors.surface,
            border = if (frameStyle != null) distinctionNameplateBorder(frameStyle, colors.outlineVariant) else null,
        ) {
            renderNameText(
                textStyle = textStyle,
                animate = autoPlay,
                fontStyle = fontStyle,
                name = displayName,
                accent = accent,
                badgeStyle = badgeStyle,
            )
        }
        // A blank subtitle is not rendered at all, and it is tappable only when a handler is
        // given.
        if (subtitle.isNotBlank()) {
            Text(
                text = subtitle,
                modifier = if (onSubtitleClick != null) Modifier.clickable(onClick = onSubtitleClick) else Modifier,
                color = colors.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // The saved name is shown only when it adds information. The comparison is exact, so a
        // saved name of "alice" still shows next to a display name of "Alice".
        if (!savedName.isNullOrBlank() && savedName != displayName && savedName != subtitle) {
            Text(
                text = stringResource(R.string.profile_saved_name, savedName),
                color = colors.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // Nothing is emitted here when the identity has no official badges.
        OfficialProfileBadges(presentation)
        // The predicate skips blank phrases, so a blank first "phrase" effect gives way to a later
        // non-blank one.
        effects.firstOrNull { it.kind == "phrase" && it.phrase.isNotBlank() }?.let { phrase ->
            renderDistinctionPhrase(
                colors = colors,
                effect = phrase,
            )
        }
        // Shown when any effect has the kind "entrance", regardless of its style.
        if (effects.any { it.kind == "entrance" }) {
            renderReplayEntranceRow(colors = colors)
        }
        // The message button exists only when a click handler is passed.
        if (onActionClick != null) {
            Button(
                onClick = onActionClick,
                content = {
                    renderActionButtonContent(
                        label = stringResource(R.string.profile_message),
                    )
                },
            )
        }
        // Long statuses are cut to six lines with an ellipsis.
        if (status.isNotBlank()) {
            Text(
                text = status,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 6,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // A null or blank handle hides the pill.
        if (!handle.isNullOrBlank()) {
            renderSectionLabel(colors = colors, label = handle)
        }
        // Caller content comes last, inside the same padded, centered column.
        extraContent?.invoke()
    }
}

@Composable
private fun renderNameText(
    textStyle: String?,
    animate: Boolean,
    fontStyle: String?,
    name: String,
    accent: Color,
    badgeStyle: String?,
) {
    // The pulse exists only for the "pulse" text style with auto-play on. Opacity eases from 0.9
    // to 1 over 1600 ms and then back, so one full cycle takes 3.2 seconds.
    val pulse = if (textStyle == "pulse" && animate) {
        rememberInfiniteTransition("profile-name-pulse").animateFloat(
            initialValue = 0.9f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = 1_600,
                ),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "profile-name-opacity",
        )
    } else {
        null
    }
    Row(
        modifier = Modifier.padding(
            horizontal = 12.dp,
            vertical = 10.dp,
        ),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f, fill = false) lets a long name shrink to leave room for the sticker without
        // stretching a short name.
        Text(
            text = name,
            modifier = Modifier
                .weight(1f, fill = false)
                .graphicsLayer {
                    // Reading the animated value inside the graphicsLayer block updates only the
                    // layer on each frame, so the text is not recomposed. Without a pulse, the
                    // alpha stays at 1.
                    alpha = pulse?.value ?: 1f
                },
            color = accent,
            fontWeight = when {
                // "light" maps to Normal and "wide" to Black; every other style, including null,
                // uses Bold.
                fontStyle == "light" -> FontWeight.Normal
                fontStyle == "wide" -> FontWeight.Black
                else -> FontWeight.Bold
            },
            fontFamily = distinctionFontFamily(fontStyle),
            // Wide tracking is skipped for names containing Arabic script.
            letterSpacing = if (fontStyle == "wide" && name.none { it in '\u0600'..'\u06FF' }) 0.6.sp else 0.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 4,
            style = MaterialTheme.typography.headlineSmall.copy(lineHeight = 34.sp),
        )
        // The sticker sits to the right of the name when the badge style maps to an icon.
        renderNameLabel(badgeStyle = badgeStyle, animate = animate)
    }
}

@Composable
private fun renderNameLabel(badgeStyle: String?, animate: Boolean) {
    // The icon is used only as a presence check. The sticker is drawn at 36dp when
    // distinctionBadgeIcon returns a non-null value for the style.
    val badge = distinctionBadgeIcon(badgeStyle)
    if (badge != null) {
        DistinctionSticker(badgeStyle, 36.dp, animate)
    }
}

@Composable
private fun renderDistinctionPhrase(colors: ColorScheme, effect: DistinctionEffect) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = colors.secondaryContainer,
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.distinction_phrase),
                color = colors.onSecondaryContainer,
                style = MaterialTheme.typography.labelSmall,
            )
            // The phrase is capped at 512 characters before layout and then limited to five
            // displayed lines with an ellipsis.
            Text(
                text = effect.phrase.take(512),
                color = colors.onSecondaryContainer,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 5,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

@Composable
private fun renderSectionLabel(colors: ColorScheme, label: String) {
    // The handle is shown as a compact tertiary-colored pill.
    Surface(
        shape = CircleShape,
        color = colors.tertiaryContainer,
    ) {
        Text(
            modifier = Modifier.padding(
                horizontal = 12.dp,
                vertical = 6.dp,
            ),
            color = colors.onTertiaryContainer,
            style = MaterialTheme.typography.labelMedium,
            text = label,
        )
    }
}

@Composable
private fun renderReplayEntranceRow(colors: ColorScheme) {
    Surface(
        shape = CircleShape,
        color = colors.surfaceVariant,
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = 12.dp,
                vertical = 10.dp,
            ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "",
            )
        }
    }
}

@Composable
private fun renderActionButtonContent(label: String) {
    // The message button's label uses the labelLarge style.
    Text(
        text = label,
        style = MaterialTheme.typography.labelLarge,
    )
}

/**
 * Returns [accent] if it reaches a 7:1 contrast against [background]; otherwise blends it
 * towards [foreground] in tenths until it does, falling back to [foreground].
 */
fun readableProfileAccent(accent: Color, background: Color, foreground: Color): Color =
    when {
        // With the bound at 7, an accent with luminance 0.2 on a white surface (luminance 1)
        // scores 1.05 / 0.25 = 4.2 and gets blended. All ten blends are computed before the first
        // passing one is picked. The tenth blend is the foreground itself, and the trailing
        // fallback is reached only if even the foreground falls short.
        background.contrastRatio(accent) >= 7f -> accent
        else -> (1..10).map { step ->
            lerp(
                accent,
                foreground,
                step / 10f,
            )
        }.firstOrNull { background.contrastRatio(it) >= 7f } ?: foreground
    }

/**
 * The ratio is symmetric in the two colors and runs from 1 for equal luminance to 21 for black
 * against white (1.05 / 0.05). The 0.05 terms keep the divisor above zero.
 */
private fun Color.contrastRatio(other: Color): Float {
    val first = other.luminance()
    val second = luminance()
    return (maxOf(first, second) + 0.05f) / (minOf(first, second) + 0.05f)
}
