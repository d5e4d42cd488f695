/*
 * Keeps a fixed set of composable lambdas: three headings drawn with the app's title style, plain
 * hint, help and label texts, two icons and a full-width indeterminate progress bar. Each private
 * lambda is created once, when the object is initialized, and only forwards to a private content
 * function. A public getter of the same function type hands out that one instance. No state is
 * shared, and the lambdas need no call order beyond being invoked inside composition.
 */
package biz.selvitia.app.features.gamerewards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

import unnamed.ArrowBackIcons
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import unnamed.IconComposables
import unnamed.MaterialTypographyKt
import androidx.compose.material3.LinearProgressIndicator
import unnamed.RefreshIcons2
import androidx.compose.material3.Text

/**
 * Shared composable lambdas for the game rewards admin screen.
 */
internal object ComposableSingletons {

    /**
     * The lambda is stored in a val, so every read of its getter returns the same instance.
     * Compose can then compare that stable reference across recompositions instead of seeing a
     * newly allocated lambda each time.
     */
    private val adminProgressTitleLambda: @Composable () -> Unit = {
        adminProgressTitleContent()
    }

    /**
     * The receiver type has to match the slot this lambda fills. A ColumnScope lambda cannot be
     * passed where a RowScope or plain lambda is expected, so a label cannot move between slot
     * kinds without changing its type.
     */
    private val gameRewardsManageLambda: @Composable ColumnScope.() -> Unit = {
        gameRewardsManageContent()
    }

    /**
     * This lambda has no receiver, so it fits slots typed as a plain composable function, as the
     * two icon lambdas and the progress title do.
     */
    private val backIconButtonLambda: @Composable () -> Unit = {
        backIconButtonContent()
    }

    private val gameRewardsAdminHelpLambda: @Composable ColumnScope.() -> Unit = {
        gameRewardsAdminHelpContent()
    }

    /**
     * A RowScope receiver lets this lambda fill only slots that declare one, and it gives access
     * to RowScope modifiers. The text content functions here use none of them.
     */
    private val catalogRefreshLambda: @Composable RowScope.() -> Unit = {
        catalogRefreshContent()
    }

    private val rewardVerifySaveLambda: @Composable RowScope.() -> Unit = {
        rewardVerifySaveContent()
    }

    private val serviceRecordsTitleLambda: @Composable RowScope.() -> Unit = {
        serviceRecordsTitleContent()
    }

    private val adminRewardTemplatesLambda: @Composable ColumnScope.() -> Unit = {
        adminRewardTemplatesContent()
    }

    private val adminRewardTemplatesHintLambda: @Composable ColumnScope.() -> Unit = {
        adminRewardTemplatesHintContent()
    }

    private val iconButtonLambda: @Composable () -> Unit = {
        iconButtonContent()
    }

    private val gameRewardsNewLambda: @Composable RowScope.() -> Unit = {
        gameRewardsNewContent()
    }

    private val adminTitleCatalogHintLambda: @Composable ColumnScope.() -> Unit = {
        adminTitleCatalogHintContent()
    }

    private val adminTitleCatalogLambda: @Composable ColumnScope.() -> Unit = {
        adminTitleCatalogContent()
    }

    private val retryButtonLambda: @Composable RowScope.() -> Unit = {
        retryButtonContent()
    }

    private val fillWidthSpacerLambda: @Composable ColumnScope.() -> Unit = {
        fillWidthSpacerContent()
    }

    // --- Accessors ---
    
    val gameRewardsManageLambdaAccessor: @Composable ColumnScope.() -> Unit
        get() = gameRewardsManageLambda

    /**
     * Getters return the stored lambda rather than building one, so repeated reads allocate
     * nothing and always yield the identical object.
     */
    val backIconButtonAccessor: @Composable () -> Unit
        get() = backIconButtonLambda

    val gameRewardsAdminHelpAccessor: @Composable ColumnScope.() -> Unit
        get() = gameRewardsAdminHelpLambda

    val catalogRefreshAccessor: @Composable RowScope.() -> Unit
        get() = catalogRefreshLambda

    val rewardVerifySaveAccessor: @Composable RowScope.() -> Unit
        get() = rewardVerifySaveLambda

    val serviceRecordsTitleAccessor: @Composable RowScope.() -> Unit
        get() = serviceRecordsTitleLambda

    val adminRewardTemplatesAccessor: @Composable ColumnScope.() -> Unit
        get() = adminRewardTemplatesLambda

    val adminRewardTemplatesHintAccessor: @Composable ColumnScope.() -> Unit
        get() = adminRewardTemplatesHintLambda

    val adminProgressTitleAccessor: @Composable () -> Unit
        get() = adminProgressTitleLambda

    val gameRewardsNewAccessor: @Composable RowScope.() -> Unit
        get() = gameRewardsNewLambda

    val adminTitleCatalogHintAccessor: @Composable ColumnScope.() -> Unit
        get() = adminTitleCatalogHintLambda

    val adminTitleCatalogAccessor: @Composable ColumnScope.() -> Unit
        get() = adminTitleCatalogLambda

    val retryButtonAccessor: @Composable RowScope.() -> Unit
        get() = retryButtonLambda

    val iconButtonAccessor: @Composable () -> Unit
        get() = iconButtonLambda

    val fillWidthSpacerAccessor: @Composable ColumnScope.() -> Unit
        get() = fillWidthSpacerLambda

    // --- Impls ---

    @Composable
    private fun ColumnScope.fillWidthSpacerContent() {
        // With no progress argument, this Material3 indicator is the indeterminate form and
        // animates continuously. fillMaxWidth(1f) stretches it to the full width that the parent
        // column allows.
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth(1f),
        )
    }

    @Composable
    private fun ColumnScope.adminRewardTemplatesContent() {
        // stringResource resolves during composition, so the heading follows the current locale
        // and configuration.
        val title = stringResource(R.string.admin_reward_templates)
        // Only the three section titles pass titleStyle, while the other labels keep Text's
        // default style. A new heading needs the style set explicitly to match them.
        Text(
            text = title,
            style = MaterialTypographyKt.LocalAppTypography.current.titleStyle,
        )
    }

    @Composable
    private fun ColumnScope.adminRewardTemplatesHintContent() {
        Text(text = stringResource(R.string.admin_reward_templates_hint))
    }

    @Composable
    private fun RowScope.gameRewardsNewContent() {
        // Each label function only resolves one string resource and draws it with Text's default
        // style.
        Text(text = stringResource(R.string.game_rewards_new))
    }

    @Composable
    private fun ColumnScope.adminTitleCatalogHintContent() {
        Text(text = stringResource(R.string.admin_title_catalog_hint))
    }

    @Composable
    private fun adminProgressTitleContent() {
        // This is the only text content function without a scope receiver, which matches the plain
        // lambda type of adminProgressTitleLambda.
        Text(text = stringResource(R.string.admin_progress_title))
    }

    @Composable
    private fun RowScope.serviceRecordsTitleContent() {
        Text(text = stringResource(R.string.service_records_title))
    }

    @Composable
    private fun iconButtonContent() {
        // A null contentDescription marks this icon as decorative, so accessibility services
        // announce nothing for it. Any label it needs has to come from what wraps it.
        IconComposables.icon(
            icon = RefreshIcons2.vector(),
            contentDescription = null,
        )
    }

    @Composable
    private fun backIconButtonContent() {
        // Unlike the icon above, this one gets a spoken description from R.string.back_cd.
        IconComposables.icon(
            icon = ArrowBackIcons.vector(),
            contentDescription = stringResource(R.string.back_cd),
        )
    }

    @Composable
    private fun ColumnScope.gameRewardsAdminHelpContent() {
        Text(text = stringResource(R.string.game_rewards_admin_help))
    }

    @Composable
    private fun RowScope.rewardVerifySaveContent() {
        Text(text = stringResource(R.string.reward_verify_save))
    }

    @Composable
    private fun ColumnScope.adminTitleCatalogContent() {
        // This follows the same heading pattern as the reward templates title: the string is
        // resolved first, then drawn with titleStyle.
        val title = stringResource(R.string.admin_title_catalog)
        Text(
            text = title,
            style = MaterialTypographyKt.LocalAppTypography.current.titleStyle,
        )
    }

    @Composable
    private fun RowScope.retryButtonContent() {
        Text(text = stringResource(R.string.retry_button))
    }

    @Composable
    private fun RowScope.catalogRefreshContent() {
        Text(text = stringResource(R.string.catalog_refresh))
    }

    @Composable
    private fun ColumnScope.gameRewardsManageContent() {
        // This is the third heading that uses titleStyle. The style is read through
        // LocalAppTypography.current during composition, so it reflects whatever value that local
        // holds at this point in the tree.
        val title = stringResource(R.string.game_rewards_manage)
        Text(
            text = title,
            style = MaterialTypographyKt.LocalAppTypography.current.titleStyle,
        )
    }
}
