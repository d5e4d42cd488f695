package biz.selvitia.app.features.help

import androidx.annotation.StringRes

/** A Help topic: a title and its entries. */
data class HelpTopic(
    val id: String,
    @StringRes val title: Int,
    val entries: List<HelpEntry>,
)
