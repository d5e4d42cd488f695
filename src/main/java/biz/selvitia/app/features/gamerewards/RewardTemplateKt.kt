/*
 * Defines the built-in reward presets and the helpers used when creating a reward. These helpers
 * make random reward codes, reduce typed numbers to ASCII digits, and check a full reward
 * definition against fixed bounds. The presets and the validator use the same two kinds, "member"
 * and "room-game", and the same two room products.
 */
@file:JvmName("RewardTemplateKt")

package biz.selvitia.app.features.gamerewards

import biz.selvitia.app.R
import biz.selvitia.app.features.catalog.ServiceCatalog
import java.util.UUID

/**
 * There are three presets: a member one at level 5, and room-game ones at level 10 for tarneeb41
 * and trix. Each grants 3 days.
 */
val rewardTemplates = listOf(
    RewardTemplate(
        id = "membership_milestone",
        label = R.string.admin_template_member,
        level = 5,
        days = 3,
        kind = "member",
        product = "",
        titleAr = R.string.reward_template_member_ar,
        titleEn = R.string.reward_template_member_en,
    ),
    RewardTemplate(
        id = "tarneeb_milestone",
        label = R.string.admin_template_tarneeb,
        level = 10,
        days = 3,
        kind = "room-game",
        product = "tarneeb41",
        titleAr = R.string.reward_template_tarneeb_ar,
        titleEn = R.string.reward_template_tarneeb_en,
    ),
    RewardTemplate(
        id = "trix_milestone",
        label = R.string.admin_template_trix,
        level = 10,
        days = 3,
        kind = "room-game",
        product = "trix",
        titleAr = R.string.reward_template_trix_ar,
        titleEn = R.string.reward_template_trix_en,
    ),
)

/**
 * Any kind other than "room-game" falls into the member scope. For example, "room-game" yields
 * "reward-room-" followed by 32 hex characters, because the 36-character UUID text loses its 4
 * dashes.
 */
fun newRewardCode(kind: String): String {
    val scope = if (kind == "room-game") {
        "room"
    } else {
        "member"
    }
    val entropy = UUID.randomUUID().toString().replace("-", "")
    return "reward-$scope-$entropy"
}

/**
 * Each character that parses as a decimal digit is rewritten as its ASCII digit; other characters
 * are dropped, and truncation happens after filtering. For example, "١٢a3" with maximum 2 becomes
 * "12".
 */
fun rewardNumberInput(value: String, maximum: Int): String =
    value.mapNotNull { character -> character.digitToIntOrNull()?.digitToChar() }
        .joinToString("").take(maximum)

fun validRewardDefinition(
    id: String,
    level: String,
    days: String,
    valid: String,
    kind: String,
    product: String,
    ar: String,
    en: String,
    reason: String,
): Boolean {
    val cleanId = id.trim()
    // Unparseable level or days fall back to 0, which fails their lower bounds. Valid falls back
    // to -1, so a blank value is rejected while an explicit 0 passes.
    val levelValue = level.toIntOrNull() ?: 0
    val daysValue = days.toIntOrNull() ?: 0
    val validDays = valid.toIntOrNull() ?: -1
    val cleanProduct = product.trim()
    // The trimmed id must be 1 to 48 characters, using only lowercase letters, digits, underscore
    // or dash.
    return Regex("[a-z0-9_-]{1,48}").matches(cleanId) &&
        levelValue in 2..1000 &&
        daysValue in 1..366 &&
        validDays in 0..3650 &&
        ServiceCatalog.validCode(cleanProduct) &&
        (kind == "member" ||
            (kind == "room-game" &&
                cleanProduct in setOf("tarneeb41", "trix"))) &&
        ar.trim().toByteArray().size in 1..240 &&
        en.trim().toByteArray().size in 1..240 &&
        reason.trim().toByteArray().size in 3..500
}
