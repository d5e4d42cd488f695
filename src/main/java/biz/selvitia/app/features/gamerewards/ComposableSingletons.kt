package biz.selvitia.app.features.gamerewards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

import unnamed.ArrowBackIcons
import androidx.compose.foundation.layout.ColumnScope as ColumnScope2
import androidx.compose.foundation.layout.RowScope as ContentScope
import unnamed.IconComposables
import unnamed.MaterialTypographyKt
import androidx.compose.material3.LinearProgressIndicator as ProgressIndicator
import unnamed.RefreshIcons2
import androidx.compose.material3.Text as TextLabel

/**
 * Shared composable lambdas for the game rewards admin screen.
 */
internal object ComposableSingletons {

    /**
     * Each lambda is built once, when the object is first used, and then reused. Callers therefore
     * get the same instance on every recomposition, so Compose sees an equal parameter and can
     * skip the slot that takes it.
     */
    private val adminProgressTitleLambda: @Composable () -> Unit = {
        adminProgressTitleContent()
    }

    /**
     * The receiver type has to match the slot this lambda fills. A ColumnScope2 lambda cannot be
     * passed where a ContentScope or plain lambda is expected, so a label cannot move between slot
     * kinds without changing its type.
     */
    private val gameRewardsManageLambda: @Composable ColumnScope2.() -> Unit = {
        gameRewardsManageContent()
    }

    private val backIconButtonLambda: @Composable () -> Unit = {
        backIconButtonContent()
    }

    private val gameRewardsAdminHelpLambda: @Composable ColumnScope2.() -> Unit = {
        gameRewardsAdminHelpContent()
    }

    private val catalogRefreshLambda: @Composable ContentScope.() -> Unit = {
        catalogRefreshContent()
    }

    private val rewardVerifySaveLambda: @Composable ContentScope.() -> Unit = {
        rewardVerifySaveContent()
    }

    private val serviceRecordsTitleLambda: @Composable ContentScope.() -> Unit = {
        serviceRecordsTitleContent()
    }

    private val adminRewardTemplatesLambda: @Composable ColumnScope2.() -> Unit = {
        adminRewardTemplatesContent()
    }

    private val adminRewardTemplatesHintLambda: @Composable ColumnScope2.() -> Unit = {
        adminRewardTemplatesHintContent()
    }

    private val iconButtonLambda: @Composable () -> Unit = {
        iconButtonContent()
    }

    private val gameRewardsNewLambda: @Composable ContentScope.() -> Unit = {
        gameRewardsNewContent()
    }

    private val adminTitleCatalogHintLambda: @Composable ColumnScope2.() -> Unit = {
        adminTitleCatalogHintContent()
    }

    private val adminTitleCatalogLambda: @Composable ColumnScope2.() -> Unit = {
        adminTitleCatalogContent()
    }

    private val retryButtonLambda: @Composable ContentScope.() -> Unit = {
        retryButtonContent()
    }

    private val fillWidthSpacerLambda: @Composable ColumnScope2.() -> Unit = {
        fillWidthSpacerContent()
    }

    // --- Accessors ---
    
    val gameRewardsManageLambdaAccessor: @Composable ColumnScope2.() -> Unit
        get() = gameRewardsManageLambda

    /**
     * These getters only return the stored field and create nothing. Reading an accessor twice
     * yields the identical instance.
     */
    val backIconButtonAccessor: @Composable () -> Unit
        get() = backIconButtonLambda

    val gameRewardsAdminHelpAccessor: @Composable ColumnScope2.() -> Unit
        get() = gameRewardsAdminHelpLambda

    val catalogRefreshAccessor: @Composable ContentScope.() -> Unit
        get() = catalogRefreshLambda

    val rewardVerifySaveAccessor: @Composable ContentScope.() -> Unit
        get() = rewardVerifySaveLambda

    val serviceRecordsTitleAccessor: @Composable ContentScope.() -> Unit
        get() = serviceRecordsTitleLambda

    val adminRewardTemplatesAccessor: @Composable ColumnScope2.() -> Unit
        get() = adminRewardTemplatesLambda

    val adminRewardTemplatesHintAccessor: @Composable ColumnScope2.() -> Unit
        get() = adminRewardTemplatesHintLambda

    val adminProgressTitleAccessor: @Composable () -> Unit
        get() = adminProgressTitleLambda

    val gameRewardsNewAccessor: @Composable ContentScope.() -> Unit
        get() = gameRewardsNewLambda

    val adminTitleCatalogHintAccessor: @Composable ColumnScope2.() -> Unit
        get() = adminTitleCatalogHintLambda

    val adminTitleCatalogAccessor: @Composable ColumnScope2.() -> Unit
        get() = adminTitleCatalogLambda

    val retryButtonAccessor: @Composable ContentScope.() -> Unit
        get() = retryButtonLambda

    val iconButtonAccessor: @Composable () -> Unit
        get() = iconButtonLambda

    val fillWidthSpacerAccessor: @Composable ColumnScope2.() -> Unit
        get() = fillWidthSpacerLambda

    // --- Impls ---

    @Composable
    private fun ColumnScope2.fillWidthSpacerContent() {
        // Despite the spacer name, this draws a progress indicator. The fraction 1f stretches it
        // across the whole width the column offers; 0.5f would cover half.
        ProgressIndicator(
            modifier = Modifier.fillMaxWidth(1f),
        )
    }

    @Composable
    private fun ColumnScope2.adminRewardTemplatesContent() {
        // The string is read during composition, so the label follows the current locale and
        // resources whenever the screen recomposes.
        val title = stringResource(R.string.admin_reward_templates)
        // Only the three section titles pass titleStyle, while the other labels keep TextLabel's
        // default style. A new heading needs the style set explicitly to match them.
        TextLabel(
            text = title,
            style = MaterialTypographyKt.LocalAppTypography.current.titleStyle,
        )
    }

    @Composable
    private fun ColumnScope2.adminRewardTemplatesHintContent() {
        TextLabel(text = stringResource(R.string.admin_reward_templates_hint))
    }

    @Composable
    private fun ContentScope.gameRewardsNewContent() {
        TextLabel(text = stringResource(R.string.game_rewards_new))
    }

    @Composable
    private fun ColumnScope2.adminTitleCatalogHintContent() {
        TextLabel(text = stringResource(R.string.admin_title_catalog_hint))
    }

    @Composable
    private fun adminProgressTitleContent() {
        TextLabel(text = stringResource(R.string.admin_progress_title))
    }

    @Composable
    private fun ContentScope.serviceRecordsTitleContent() {
        TextLabel(text = stringResource(R.string.service_records_title))
    }

    @Composable
    private fun iconButtonContent() {
        // No content description is passed here, unlike the back icon below, which takes its
        // description from R.string.back_cd.
        IconComposables.icon(
            icon = RefreshIcons2.vector(),
            contentDescription = null,
        )
    }

    @Composable
    private fun backIconButtonContent() {
        IconComposables.icon(
            icon = ArrowBackIcons.vector(),
            contentDescription = stringResource(R.string.back_cd),
        )
    }

    @Composable
    private fun ColumnScope2.gameRewardsAdminHelpContent() {
        TextLabel(text = stringResource(R.string.game_rewards_admin_help))
    }

    @Composable
    private fun ContentScope.rewardVerifySaveContent() {
        TextLabel(text = stringResource(R.string.reward_verify_save))
    }

    @Composable
    private fun ColumnScope2.adminTitleCatalogContent() {
        val title = stringResource(R.string.admin_title_catalog)
        TextLabel(
            text = title,
            style = MaterialTypographyKt.LocalAppTypography.current.titleStyle,
        )
    }

    @Composable
    private fun ContentScope.retryButtonContent() {
        TextLabel(text = stringResource(R.string.retry_button))
    }

    @Composable
    private fun ContentScope.catalogRefreshContent() {
        TextLabel(text = stringResource(R.string.catalog_refresh))
    }

    @Composable
    private fun ColumnScope2.gameRewardsManageContent() {
        val title = stringResource(R.string.game_rewards_manage)
        TextLabel(
            text = title,
            style = MaterialTypographyKt.LocalAppTypography.current.titleStyle,
        )
    }
}
