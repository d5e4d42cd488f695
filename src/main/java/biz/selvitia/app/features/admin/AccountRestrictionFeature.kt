package biz.selvitia.app.features.admin

import biz.selvitia.app.R

/**
 * The account-restriction features an admin can block or lift, each with its own string resources.
 */
enum class AccountRestrictionFeature(
    /** The `feature` value sent with the restriction command. */
    val operation: String,
    val title: Int,
    val hint: Int,
    val block: Int,
    val lift: Int,
    val until: Int,
    val clear: Int,
) {
    /**
     * Resources follow constructor order: title, hint, block, lift, until, clear. All are plain
     * Int, so a swapped pair still compiles but shows the wrong text.
     */
    StageMicrophone(
        "stage-microphone",
        R.string.stage_microphone_admin_title, R.string.stage_microphone_admin_hint,
        R.string.stage_microphone_block, R.string.stage_microphone_lift,
        R.string.stage_microphone_until, R.string.stage_microphone_clear,
    ),
    Games(
        "game-participation",
        R.string.game_restriction_title, R.string.game_restriction_hint,
        R.string.game_restriction_block, R.string.game_restriction_lift,
        R.string.game_restriction_until, R.string.game_restriction_clear,
    ),
}
