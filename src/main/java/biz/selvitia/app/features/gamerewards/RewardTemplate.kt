/*
 * Plain description of one reward preset: its id, level and day values, kind, product and string
 * resources.
 */
package biz.selvitia.app.features.gamerewards

import androidx.annotation.StringRes

data class RewardTemplate(
    val id: String,
    @StringRes val label: Int,
    val level: Int,
    val days: Int,
    val kind: String,
    val product: String,
    @StringRes val titleAr: Int,
    @StringRes val titleEn: Int,
)
