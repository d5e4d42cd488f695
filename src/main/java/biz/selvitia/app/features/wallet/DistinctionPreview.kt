/*
 * Draws a static preview of a DistinctionProduct by branching first on its style and then on its
 * kind. Scene styles go to ScenePackPreview. The "entrance" and "phrase" kinds draw a card with an
 * icon, a bold headline and up to two lines of sample text. Every other kind draws a one-line
 * nameplate whose border, color, font family, weight and spacing depend on the kind and style.
 * Badges also get a sticker. The only inputs read are the product, the optional sample text, the
 * theme and string resources.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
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
import biz.selvitia.app.core.util.xmpp.DistinctionProduct
import biz.selvitia.app.features.scenes.SceneManifest
import biz.selvitia.app.features.scenes.SceneRepository
import biz.selvitia.app.features.scenes.ScenePackPreview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Diamond
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.LocalFlorist
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Stars
import androidx.compose.material.icons.filled.Waves
import androidx.compose.material.icons.filled.WorkspacePremium

/**
 * A non-interactive sample of a product.
 */
@Composable
fun DistinctionPreview(
    product: DistinctionProduct,
    sampleText: String = "",
    scenes: SceneRepository? = null,
) {
    // Scene packs use their own preview.
    if (SceneManifest.isScene(product.style)) {
        // The repository is passed on as given, even when null. The early return keeps the text
        // and nameplate branches below from also being drawn for a scene style.
        ScenePackPreview(product.style, scenes)
        return
    }
    // Font products show the font sample string and all other kinds show the preview name. This
    // string is the card headline in one branch and the nameplate text in the other.
    val sample = stringResource(
        if (product.kind == "font") R.string.distinction_font_sample
        else R.string.distinction_preview_name,
    )
    // Accent color for the product's style.
    val accent = distinctionColor(product.style, MaterialTheme.colorScheme.primary)
    // Only "entrance" and "phrase" take the card branch. Any other kind string, including one not
    // handled by name, falls through to the nameplate branch.
    when (product.kind) {
        "entrance",
        "phrase" -> {
            // The container color comes from groups of styles. For example, "garden" gets
            // secondaryContainer, "bloom" gets tertiaryContainer, and an unlisted style such as
            // "prism" gets surfaceVariant.
            Surface(
                shape = MaterialTheme.shapes.medium,
                color = when (product.style) {
                    "aurora", "garden", "wave", "petal", "celestial" ->
                        MaterialTheme.colorScheme.secondaryContainer
                    "ribbon", "lantern", "bloom", "royal" ->
                        MaterialTheme.colorScheme.tertiaryContainer
                    else -> MaterialTheme.colorScheme.surfaceVariant
                },
                border = BorderStroke(
                    1.dp.takeIf {
                        // takeIf keeps 1.dp for most styles. For "royal" or "ribbon" it yields
                        // null, so the elvis picks 2.dp, which gives those two styles a thicker
                        // outline.
                        product.style != "royal" && product.style != "ribbon"
                    } ?: 2.dp,
                    MaterialTheme.colorScheme.outline,
                ),
            ) {
                Row(
                    Modifier.fillMaxWidth().padding(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The content description is null, so the icon is treated as decorative.
                    // Styles not listed here, such as "ribbon", get the Stars icon.
                    Icon(
                        when (product.style) {
                            "lantern" -> Icons.Filled.Lightbulb
                            "prism" -> Icons.Filled.Diamond
                            "aurora" -> Icons.Filled.AutoAwesome
                            "orbit" -> Icons.Filled.Public
                            "royal" -> Icons.Filled.WorkspacePremium
                            "wave" -> Icons.Filled.Waves
                            "petal" -> Icons.Filled.LocalFlorist
                            "garden" -> Icons.Filled.LocalFlorist
                            "bloom" -> Icons.Filled.LocalFlorist
                            "celestial" -> Icons.Filled.Public
                            else -> Icons.Filled.Stars
                        },
                        null,
                        Modifier.size(18.dp),
                        tint = MaterialTheme.colorScheme.primary,
                    )
                    Column {
                        Text(sample, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                        // If sampleText is blank (the default empty string, or only whitespace),
                        // the entrance preview string is shown instead. The text aligns to the
                        // start, with its direction taken from the content, so right-to-left text
                        // lines up on the right. It is cut off with an ellipsis after two lines.
                        Text(
                            text = sampleText.ifBlank { stringResource(R.string.distinction_preview_entrance) },
                            style = MaterialTheme.typography.bodySmall.copy(
                                textAlign = TextAlign.Start,
                                textDirection = TextDirection.ContentOrLtr,
                            ),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        }
        // Nameplate sample for all other kinds.
        else -> {
            // The motion modifier is built from the style and whether the product is a frame. It
            // is used as the nameplate surface's modifier.
            val motion = distinctionNameplateMotion(
                product.style,
                isFrame = product.kind == "frame",
            )
            Surface(
                modifier = motion,
                shape = MaterialTheme.shapes.small,
                color = MaterialTheme.colorScheme.surface,
                // Frames draw as this surface's border.
                border = if (product.kind == "frame") {
                    // Only frames get a border built from the style and the accent color. All
                    // other kinds get the plain 1 dp outline.
                    distinctionNameplateBorder(product.style, accent)
                } else BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
            ) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 7.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f, fill = false) lets the name shrink and ellipsize so there is room
                    // for a trailing badge sticker, without stretching it across the empty width.
                    Text(
                        sample,
                        Modifier.weight(1f, fill = false),
                        color = if (product.kind == "style") {
                            // Style samples render in the accent color.
                            accent
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        },
                        fontWeight = when {
                            // Only font products change weight: "light" is Normal, "wide" is
                            // Black, and everything else, including all non-font kinds, is Bold.
                            // The font family lookup gets the style only for fonts and null
                            // otherwise.
                            product.kind == "font" && product.style == "light" ->
                                FontWeight.Normal
                            product.kind == "font" && product.style == "wide" ->
                                FontWeight.Black
                            else -> FontWeight.Bold
                        },
                        fontFamily = distinctionFontFamily(
                            product.style.takeIf { product.kind == "font" },
                        ),
                        // Arabic text gets no extra letter spacing.
                        letterSpacing = when {
                            // 0x600..0x6FF is the Unicode Arabic block, and each UTF-16 char of
                            // the sample is checked. A single char in that range turns the 0.6 sp
                            // spacing of the "wide" font down to 0 sp.
                            product.kind == "font" &&
                                product.style == "wide" &&
                                sample.none { it.code in 0x600..0x6FF } -> 0.6.sp
                            else -> 0.sp
                        },
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The icon returned by distinctionBadgeIcon is only checked for presence. When
                    // it returns null for a badge style, no sticker is drawn.
                    if (product.kind == "badge") {
                        distinctionBadgeIcon(product.style)?.let {
                            // This 2 dp spacer adds to the row's 4 dp spacing, so the gap before
                            // the sticker is 6 dp.
                            Spacer(Modifier.width(2.dp))
                            // The sticker draws itself from the style at a fixed 31 dp size.
                            DistinctionSticker(
                                style = product.style,
                                size = 31.dp,
                            )
                        }
                    }
                }
            }
        }
    }
}
