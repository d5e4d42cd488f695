package biz.selvitia.app.features.chat.components

import androidx.annotation.StringRes
import biz.selvitia.app.R

/**
 * Declaration order sets the ordinal, so RECENT precedes SELVITIA in entries.
 */
enum class PickerSection(val icon: String, @StringRes val titleRes: Int) {
    RECENT("🕘", R.string.emoji_section_recent),
    SELVITIA("✨", R.string.emoji_section_selvitia),
}
