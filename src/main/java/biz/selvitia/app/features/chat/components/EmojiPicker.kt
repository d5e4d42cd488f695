/*
 * Builds the chat emoji picker: a strip of section chips, a search field that opens on a pull-down
 * or the search button, and a grid of Unicode and custom pack emoji. ExpandedEmojiPicker keeps all
 * picker state locally (selected section, query, search visibility, pull distance) and derives the
 * grid contents on each composition from that state. A non-blank query takes priority over the
 * selected section. Tapping a tile first records its key in the recent list, which is written back
 * to shared preferences, and then hands the emoji to the caller's callback. Voice mode hides
 * custom emoji everywhere.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.ConfigurationCompat
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle

/**
 * Recent picks are stored under this key as one string of PickerItem keys joined by newlines, and
 * they are split again with lines() on load.
 */
private const val RECENT_EMOJI_PREFS = "emoji_picker"
private const val RECENT_EMOJI_KEY = "recent_items"

/**
 * Selectable sections that are not emoji categories, shown ahead of the category chips;
 * selectedSection holds either one of these or an EmojiCategory.
 */
internal enum class PickerSection {
    SELVITIA,
    RECENT,
}

/**
 * The key prefix, "u:" for Unicode and "s:" for custom, lets the recent list store both kinds as
 * plain strings and rebuild the right item type from them.
 */
internal sealed interface PickerItem {
    val key: String

    data class Unicode(val value: String) : PickerItem {
        override val key = "u:$value"
    }

    data class Custom(val value: SelviTiaEmoji) : PickerItem {
        override val key = "s:${value.id}"
    }
}

/**
 * Full emoji picker with a section strip, a pull-to-reveal search field and a grid of
 * unicode and custom emoji. Recent picks are kept in shared preferences.
 */
@Composable
internal fun ExpandedEmojiPicker(
    modifier: Modifier = Modifier,
    onEmoji: (String) -> Unit,
    onSelviTiaEmoji: (SelviTiaEmoji) -> Unit = {},
    voiceMode: Boolean = false,
) {
    val context = LocalContext.current
    // Only the language of the first configured locale is checked; when it is "ar", custom tiles
    // use labelAr instead of labelEn.
    val isArabic = ConfigurationCompat.getLocales(LocalConfiguration.current)[0]?.language == "ar"
    val sharedPreferences = remember(context) {
        // Mode 0 is Context.MODE_PRIVATE.
        context.getSharedPreferences(RECENT_EMOJI_PREFS, 0)
    }
    // Loaded once per preferences instance; a missing value becomes an empty list through
    // orEmpty() before it passes through EmojiPickerHistory.sanitize.
    val recentKeys = remember(sharedPreferences) {
        mutableStateListOf<String>().apply {
            val storedKeys = sharedPreferences.getString(RECENT_EMOJI_KEY, null)
                ?.lines()
                .orEmpty()
            addAll(EmojiPickerHistory.sanitize(storedKeys))
        }
    }
    // Typed Any because it holds either a PickerSection or an EmojiCategory; remember has no keys,
    // so later changes to voiceMode or recentKeys do not reset the starting section.
    var selectedSection by remember {
        mutableStateOf<Any>(
            if (voiceMode) {
                EmojiData.categories.first()
            } else {
                EmojiPickerHistory.initialSection(recentKeys)
            },
        )
    }
    var query by remember { mutableStateOf("") }
    var searchVisible by remember { mutableStateOf(false) }
    var pullDistance by remember { mutableFloatStateOf(0f) }
    val gridState = rememberLazyGridState()
    // Pull distance is measured in pixels, so the 64dp threshold is converted; at density 2.0 it
    // is 128px.
    val searchRevealThreshold = with(LocalDensity.current) { 64.dp.toPx() }
    // Pulling down while the grid is at its top reveals the search field.
    val searchRevealConnection = remember(gridState, searchRevealThreshold) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val isAtTop = gridState.firstVisibleItemIndex == 0 &&
                    gridState.firstVisibleItemScrollOffset == 0
                if (source == NestedScrollSource.UserInput && available.y > 0 && isAtTop && !searchVisible) {
                    pullDistance = (pullDistance + available.y).coerceAtMost(searchRevealThreshold)
                    if (pullDistance >= searchRevealThreshold) {
                        searchVisible = true
                        pullDistance = 0f
                    }
                } else if (available.y < 0 || !isAtTop) {
                    pullDistance = 0f
                }
                return Offset.Zero
            }
        }
    }
    // Despite its name, this list is the whole search pool: custom pack items first (none in voice
    // mode), then every category's emoji flattened, keeping the first occurrence of each key.
    val unicodeItems = remember(voiceMode) {
        val custom = if (voiceMode) emptyList() else SelviTiaEmojiPack.getItems().map(PickerItem::Custom)
        custom + EmojiData.categories
            .flatMap { it.emojis }
            .map(PickerItem::Unicode)
            .distinctBy { it.key }
    }
    // Category titles are resolved in the current language, so search can match localized category
    // names.
    val categoryLabels = EmojiData.categories.associate { it.titleRes to stringResource(it.titleRes) }
    val items: List<PickerItem> = when {
        query.isNotBlank() -> {
            // The query is trimmed and lowercased, but labelAr is compared without lowercasing. A
            // Unicode emoji matches if its own text contains the needle or if it belongs to any
            // category whose localized title contains it. For example, " Food " becomes "food",
            // which lists every emoji of a category titled "Food & Drink".
            val needle = query.trim().lowercase()
            unicodeItems.filter {
                when (it) {
                    is PickerItem.Custom -> {
                        it.value.labelEn.lowercase().contains(needle) ||
                            it.value.labelAr.contains(needle) ||
                            it.value.keywords.lowercase().contains(needle)
                    }
                    is PickerItem.Unicode -> {
                        it.value.contains(needle) ||
                            EmojiData.categories.any { category ->
                                categoryLabels.getValue(category.titleRes).lowercase().contains(needle) &&
                                    it.value in category.emojis
                            }
                    }
                }
            }
        }
        // Lists the whole pack in pack order; its chip is hidden in voice mode.
        selectedSection == PickerSection.SELVITIA -> SelviTiaEmojiPack.getItems().map(PickerItem::Custom)
        // Keeps the order of recentKeys; voice mode drops custom keys, custom keys no longer found
        // in the pack are skipped, and keys with any other prefix are ignored.
        selectedSection == PickerSection.RECENT -> {
            recentKeys
                .filter { !voiceMode || it.startsWith("u:") }
                .mapNotNull { key ->
                    when {
                        key.startsWith("s:") -> SelviTiaEmojiPack.find(key.removePrefix("s:"))?.let(PickerItem::Custom)
                        key.startsWith("u:") -> PickerItem.Unicode(key.removePrefix("u:"))
                        else -> null
                    }
                }
        }
        else -> (selectedSection as? EmojiCategory)?.emojis?.map(PickerItem::Unicode).orEmpty()
    }
    // Replaces the contents of the same snapshot list instead of assigning a new one, so the
    // remembered list and the RECENT view both update. The result is then persisted with apply(),
    // which writes asynchronously.
    fun rememberSelection(key: String) {
        val updatedKeys = EmojiPickerHistory.record(recentKeys, key)
        recentKeys.clear()
        recentKeys.addAll(updatedKeys)
        sharedPreferences.edit().putString(RECENT_EMOJI_KEY, recentKeys.joinToString(separator = "\n")).apply()
    }

    // Also runs on first composition; each change of section or query starts the grid at its first
    // item and clears any partial pull.
    LaunchedEffect(selectedSection, query) {
        gridState.scrollToItem(0)
        pullDistance = 0f
    }

    // The column has a fixed 300dp height, and the grid fills whatever the chip row and the
    // optional search field leave.
    val pickerContent: @Composable () -> Unit = {
        Column(modifier = Modifier.height(300.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            LazyRow(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(7.dp),
            ) {
                // Section keys and category keys carry different prefixes so the two groups cannot
                // collide within one LazyRow.
                items(
                    items = PickerSection.entries.filter { !voiceMode || it != PickerSection.SELVITIA },
                    key = { "section:${it.name}" },
                ) { section ->
                    val selected = selectedSection == section
                    val (symbol, label) = when (section) {
                        PickerSection.SELVITIA -> "★" to stringResource(R.string.emoji_section_selvitia)
                        PickerSection.RECENT -> "🕘" to stringResource(R.string.emoji_section_recent)
                    }
                    EmojiSectionChip(
                        symbol,
                        label,
                        selected,
                    ) {
                        // Clearing the query matters, because a non-blank query would otherwise
                        // keep overriding the newly selected section.
                        selectedSection = section
                        query = ""
                        searchVisible = false
                    }
                }
                items(
                    items = EmojiData.categories,
                    key = { "category:${it.titleRes}" },
                ) { category ->
                    val selected = selectedSection == category
                    // The chip icon is the category's first emoji, or an empty string for an empty
                    // category.
                    EmojiSectionChip(
                        category.emojis.firstOrNull().orEmpty(),
                        stringResource(category.titleRes),
                        selected,
                    ) {
                        selectedSection = category
                        query = ""
                        searchVisible = false
                    }
                }
            }
            // Hiding also clears the query, because the field stays visible while the query is
            // non-empty.
            IconButton(
                onClick = {
                    searchVisible = !searchVisible
                    if (!searchVisible) query = ""
                },
            ) {
                Icon(Icons.Default.Search, contentDescription = stringResource(R.string.emoji_search_hint))
            }
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
        // Shown either when opened explicitly or while text remains in the query.
        AnimatedVisibility(
            visible = searchVisible || query.isNotEmpty(),
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut(),
        ) {
            TextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .padding(horizontal = 10.dp, vertical = 2.dp),
                textStyle = multilingualInputTextStyle(MaterialTheme.typography.bodyMedium),
                placeholder = { Text(stringResource(R.string.emoji_search_hint)) },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                trailingIcon = {
                    IconButton(
                        onClick = {
                            query = ""
                            searchVisible = false
                        },
                    ) {
                        Icon(Icons.Default.Close, contentDescription = stringResource(R.string.emoji_search_clear))
                    }
                },
                singleLine = true,
                shape = RoundedCornerShape(16.dp),
            )
        }
        // The recent-empty message appears only for RECENT with a blank query; every other empty
        // grid, including an empty category, shows the search-empty text.
        if (items.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    if (selectedSection == PickerSection.RECENT && query.isBlank()) {
                        stringResource(R.string.emoji_recent_empty)
                    } else {
                        stringResource(R.string.emoji_search_empty)
                    },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        } else {
            val hasAnimatedCustomEmoji = items.any { it is PickerItem.Custom }
            // Adaptive columns fit as many tiles of at least this width as possible. On 340dp of
            // usable width with 6dp spacing, 48dp gives (340+6)/(48+6) = 6 columns, and 58dp gives
            // (340+6)/(58+6) = 5.
            val tileSize = if (hasAnimatedCustomEmoji) 58.dp else 48.dp
            // The pull-to-search connection is attached only here, so the empty-state view cannot
            // reveal search by pulling.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(tileSize),
                modifier = Modifier
                    .fillMaxSize()
                    .nestedScroll(searchRevealConnection),
                state = gridState,
                contentPadding = PaddingValues(start = 10.dp, top = 2.dp, end = 10.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // contentType by class lets the grid reuse tile compositions only between items of
                // the same kind.
                items(
                    items = items,
                    key = PickerItemKeySelector,
                    contentType = { it::class },
                ) { item ->
                    when (item) {
                        is PickerItem.Custom -> CustomEmojiTile(
                            item.value,
                            if (isArabic) item.value.labelAr else item.value.labelEn,
                        ) {
                            // The pick is recorded before the caller is notified, in both
                            // branches.
                            rememberSelection(item.key)
                            onSelviTiaEmoji(item.value)
                        }
                        is PickerItem.Unicode -> UnicodeEmojiTile(item.value) {
                            rememberSelection(item.key)
                            onEmoji(item.value)
                        }
                    }
                }
            }
        }
        }
    }
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 8.dp,
        shadowElevation = 10.dp,
    ) {
        pickerContent()
    }
}

/**
 * A single-line filter chip with the section symbol as its leading icon.
 */
@Composable
private fun EmojiSectionChip(
    symbol: String,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(text = label, maxLines = 1) },
        leadingIcon = { Text(text = symbol, fontSize = 16.sp) },
        shape = CircleShape,
    )
}

@Composable
private fun UnicodeEmojiTile(
    emoji: String,
    onClick: () -> Unit,
) {
    // The square tile announces the emoji text itself for accessibility; clipping before clickable
    // keeps the ripple inside the rounded corners.
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .semantics { contentDescription = emoji }
            .clip(RoundedCornerShape(16.dp))
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = emoji, fontSize = 28.sp, maxLines = 1)
    }
}

@Composable
private fun CustomEmojiTile(
    emoji: SelviTiaEmoji,
    label: String,
    onClick: () -> Unit,
) {
    val context = LocalContext.current
    // The bitmap is loaded once per drawable resource and reused across recompositions; context is
    // not a remember key.
    val painter = remember(emoji.drawableRes) {
        BitmapPainter(ChatEmoArtwork.bitmap(context, emoji.drawableRes).asImageBitmap())
    }
    // The clip and the surface shape use the same 18dp radius, so the ripple and the background
    // outline match.
    Surface(
        modifier = Modifier
            .aspectRatio(1f)
            .semantics { contentDescription = label }
            .clip(RoundedCornerShape(18.dp))
            .clickable(role = Role.Button, onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHighest,
        tonalElevation = 2.dp,
    ) {
        // Fit keeps the artwork's aspect ratio inside the 1dp inset, and the surrounding semantics
        // already carry the label, so the image's own description is null.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .padding(1.dp),
            contentScale = ContentScale.Fit,
        )
    }
}
