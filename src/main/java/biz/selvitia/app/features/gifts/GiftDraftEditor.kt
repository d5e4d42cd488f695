/*
 * Renders an editor for one gift catalog draft and reports every edit as a copied GiftCatalogItem
 * through onItemChange, so the caller owns the item and must pass the new copy back. A preview
 * card, artwork chips, title and price fields, foldable descriptions and, when a SceneRepository
 * is given, a media picker all read from the same item. newGiftDraft builds the Arabic and English
 * defaults for an artwork. The editor treats any title or description that still equals those
 * defaults as untouched, and replaces it when the artwork or the media changes.
 */
package biz.selvitia.app.features.gifts

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.features.roomsupport.RoomGiftArtwork
import biz.selvitia.app.features.scenes.SceneRepository
import java.util.Locale
import kotlin.text.isBlank
import kotlin.text.take
import kotlin.text.toLongOrNull

/**
 * Only the price text and two visibility flags live here; every other field shows the item's value
 * as it is. Those fields update only after the caller recomposes with the copy from onItemChange.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun GiftDraftEditor(
    item: GiftCatalogItem,
    enabled: Boolean,
    sceneRepository: SceneRepository? = null,
    account: String = "",
    onRemoveArtwork: (() -> Unit)? = null,
    onItemChange: (GiftCatalogItem) -> Unit,
) {
    val context = LocalContext.current
    // The price is held as its own text so that an empty or zero-led entry is not rewritten from
    // basePrice on each recomposition. Keying on code and revision resets the text to basePrice
    // when another gift or revision arrives.
    var price by remember(item.code, item.revision) { mutableStateOf(item.basePrice.toString()) }
    // Keyed on the gift code, so moving to another gift closes the picker and folds the
    // descriptions.
    var showMedia by remember(item.code) { mutableStateOf(false) }
    var showDescription by remember(item.code) { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
        GiftPreviewCard(item, sceneRepository)
        Text(
            text = giftLocalized(item.descriptionAr, item.descriptionEn),
            style = MaterialTheme.typography.bodyMedium,
        )
        // The media controls need the repository. The picker below checks for it again before it
        // opens.
        if (sceneRepository != null) {
            Text(text = stringResource(R.string.gift_media_hint))
            Button(onClick = { showMedia = true }, enabled = enabled) {
                Text(stringResource(R.string.gift_media_pick))
            }
            onRemoveArtwork?.let { remove ->
                OutlinedButton(onClick = remove, enabled = enabled) {
                    Text(stringResource(R.string.gift_artwork_remove))
                }
            }
            // Clearing sets the scene code to empty and the revision to 0, so the heading below
            // switches back and the preview falls back to the chosen artwork.
            if (item.sceneCode.isNotEmpty()) {
                OutlinedButton(
                    onClick = { onItemChange(item.copy(sceneCode = "", sceneRevision = 0L)) },
                    enabled = enabled,
                ) {
                    Text(stringResource(R.string.gift_media_clear))
                }
            }
        }
        // The heading text depends only on whether a scene code is set.
        Text(
            text = stringResource(
                if (item.sceneCode.isEmpty()) R.string.gift_studio_template else R.string.gift_media_fallback_template
            ),
            style = MaterialTheme.typography.titleMedium,
        )
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // On a chip click, the defaults for the old and the new artwork are built in both
            // languages. A title that still equals the old default takes the new one. A
            // description does the same, and also takes the new default when it is blank. For
            // example, an English title still equal to the rose default becomes the star title on
            // picking star, while a typed title stays.
            GiftCatalog.artworks.forEach { artwork ->
                FilterChip(
                    selected = item.artwork == artwork,
                    onClick = {
                        val oldDefault = newGiftDraft(context, item.artwork, item.code)
                        val nextDefault = newGiftDraft(context, artwork, item.code)
                        onItemChange(
                            item.copy(
                                artwork = artwork,
                                titleAr = if (item.titleAr == oldDefault.titleAr) nextDefault.titleAr else item.titleAr,
                                titleEn = if (item.titleEn == oldDefault.titleEn) nextDefault.titleEn else item.titleEn,
                                descriptionAr = if (item.descriptionAr == oldDefault.descriptionAr || item.descriptionAr.isBlank()) nextDefault.descriptionAr else item.descriptionAr,
                                descriptionEn = if (item.descriptionEn == oldDefault.descriptionEn || item.descriptionEn.isBlank()) nextDefault.descriptionEn else item.descriptionEn,
                            )
                        )
                    },
                    label = { Text(stringResource(giftArtworkTitle(artwork))) },
                    enabled = enabled,
                    leadingIcon = { RoomGiftArtwork(artwork, Modifier.size(28.dp)) },
                )
            }
        }
        // Input is cut to 160 characters, so extra pasted text is dropped, not rejected.
        OutlinedTextField(
            value = item.titleAr,
            onValueChange = { onItemChange(item.copy(titleAr = it.take(160))) },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            textStyle = multilingualInputTextStyle(),
            label = { Text(stringResource(R.string.gift_title_ar)) },
            singleLine = true,
        )
        OutlinedTextField(
            value = item.titleEn,
            onValueChange = { onItemChange(item.copy(titleEn = it.take(160))) },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            textStyle = multilingualInputTextStyle(),
            label = { Text(stringResource(R.string.gift_title_en)) },
            singleLine = true,
        )
        OutlinedTextField(
            value = price,
            onValueChange = {
                // Keep only ASCII digits, at most 9 of them
                price = it.filter { c -> c in '0'..'9' }.take(9)
                val value = price.toLongOrNull() ?: 0L
                onItemChange(item.copy(basePrice = value, price = value))
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            label = { Text(stringResource(R.string.gift_price)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
        )
        // The toggle only shows or hides the fields; the descriptions stay in the item either way.
        OutlinedButton(onClick = { showDescription = !showDescription }, enabled = enabled) {
            Text(stringResource(R.string.gift_description_toggle))
        }
        if (showDescription) {
            // Each description is cut to 800 characters.
            OutlinedTextField(
                value = item.descriptionAr,
                onValueChange = { onItemChange(item.copy(descriptionAr = it.take(800))) },
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                textStyle = multilingualInputTextStyle(),
                label = { Text(stringResource(R.string.gift_description_ar)) },
            )
            OutlinedTextField(
                value = item.descriptionEn,
                onValueChange = { onItemChange(item.copy(descriptionEn = it.take(800))) },
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                textStyle = multilingualInputTextStyle(),
                label = { Text(stringResource(R.string.gift_description_en)) },
            )
        }
    }
    // Choosing media closes the picker first. Then each title still equal to the current artwork's
    // default takes the media title in that language. Each untouched description becomes the media
    // default description, built around that language's media title. Text the user typed is kept,
    // and the scene code and revision are set from the choice.
    if (showMedia && sceneRepository != null) {
        GiftMediaPicker(
            scenes = sceneRepository,
            account = account,
            onDismiss = { showMedia = false },
            choose = { mediaId, revision, titleAr, titleEn ->
                showMedia = false
                val oldDefault = newGiftDraft(context, item.artwork, item.code)
                onItemChange(
                    item.copy(
                        titleAr = if (item.titleAr == oldDefault.titleAr) titleAr else item.titleAr,
                        titleEn = if (item.titleEn == oldDefault.titleEn) titleEn else item.titleEn,
                        descriptionAr = if (item.descriptionAr == oldDefault.descriptionAr) mediaDescription(context, "ar", titleAr) else item.descriptionAr,
                        descriptionEn = if (item.descriptionEn == oldDefault.descriptionEn) mediaDescription(context, "en", titleEn) else item.descriptionEn,
                        sceneCode = mediaId,
                        sceneRevision = revision,
                    )
                )
            },
        )
    }
}

/**
 * Maps an artwork key to its title string resource. Any key not listed, blank ones included, gets
 * the crown title.
 */
fun giftArtworkTitle(artwork: String): Int = when (artwork) {
    "coffee" -> R.string.room_support_coffee
    "rose" -> R.string.room_support_rose
    "heart" -> R.string.room_support_heart
    "star" -> R.string.room_support_star
    "rocket" -> R.string.room_support_rocket
    "diamond" -> R.string.room_support_diamond
    else -> R.string.room_support_crown
}

/**
 * The resources are resolved in a context built from a copy of the current configuration with only
 * the locale changed. The string is therefore in the requested language whatever the device
 * language, and the app's own configuration is left as it was.
 */
private fun mediaDescription(context: Context, language: String, title: String): String {
    val localized = Configuration(context.resources.configuration)
    localized.setLocale(Locale.forLanguageTag(language))
    return context.createConfigurationContext(localized).getString(R.string.gift_media_default_description, title)
}

/** The gift as it will show: its artwork or media poster beside its title and price. */
@Composable
private fun GiftPreviewCard(item: GiftCatalogItem, sceneRepository: SceneRepository?) {
    // The preview shows price, not basePrice; the price field sets both, so they match after any
    // price edit.
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // With a scene code set, the media artwork call gets the scene and its revision. The
            // artwork key is passed as well.
            GiftMediaArtwork(item.artwork, item.sceneCode, item.sceneRevision, sceneRepository, Modifier.size(72.dp))
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(giftLocalized(item.titleAr, item.titleEn), style = MaterialTheme.typography.titleMedium)
                Text(stringResource(R.string.wallet_coin_price, item.price))
            }
        }
    }
}

/**
 * The draft a gift of [artwork] starts from: the artwork's title in Arabic and English and the
 * default description of each. Titles and descriptions still equal to it count as untouched.
 */
internal fun newGiftDraft(context: Context, artwork: String, code: String): GiftCatalogItem {
    // Two localized contexts are built in list order, so the destructuring gives Arabic first and
    // English second.
    val (arabic, english) = listOf("ar", "en").map { language ->
        val localized = Configuration(context.resources.configuration)
        localized.setLocale(Locale.forLanguageTag(language))
        context.createConfigurationContext(localized)
    }
    // Titles come from the same artwork-to-string mapping as the chip labels, so an unknown
    // artwork starts with the crown title.
    val titleAr = arabic.getString(giftArtworkTitle(artwork))
    val titleEn = english.getString(giftArtworkTitle(artwork))
    // A fresh draft is inactive and not archived, and has zero price, base price and revision.
    // Callers that only compare titles and descriptions ignore these fields.
    return GiftCatalogItem(
        code = code,
        titleAr = titleAr,
        titleEn = titleEn,
        descriptionAr = arabic.getString(R.string.gift_studio_default_description, titleAr),
        descriptionEn = english.getString(R.string.gift_studio_default_description, titleEn),
        price = 0L,
        basePrice = 0L,
        revision = 0L,
        artwork = artwork,
        active = false,
        archived = false,
    )
}
