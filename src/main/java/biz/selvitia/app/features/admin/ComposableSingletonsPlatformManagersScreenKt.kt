/*
 * Holds the platform managers screen's fixed composable pieces as lambdas built once, when the
 * object is first initialized. These pieces are a loading indicator, hint text, back, add, remove
 * and refresh icons, titles, button labels, and a card about the immutable owner. None of them
 * captures state; they read only string resources and the typography local, so the same instance
 * can be passed on every recomposition. The file-level suppression allows direct calls to Compose
 * runtime members that are not public, such as invalidApplier and the Updater constructor, which
 * the owner card uses to build its row and column nodes by hand.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package biz.selvitia.app.features.admin

import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Updater
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import biz.selvitia.app.R

import unnamed.AddIcons
import androidx.compose.foundation.layout.RowScope as AudioAdminPolicyHolder
import unnamed.CardComposable
import unnamed.ColumnPolicies
import unnamed.ComposeNodes
import androidx.compose.foundation.layout.RowScope as ContentScope
import unnamed.IconComposable
import unnamed.LayoutArrangements
import unnamed.LayoutHelpers
import androidx.compose.foundation.lazy.LazyItemScope as ListItemScope
import unnamed.NodeUpdates
import androidx.compose.material3.LinearProgressIndicator as ProgressIndicator
import unnamed.RefreshIcons
import unnamed.RemoveIcons
import unnamed.RowPolicies
import unnamed.StageManagerIcon
import androidx.compose.material3.Text as TextComposable
import unnamed.TypographyLocal

/**
 * Its vals are initialized in declaration order. So the owner card content must stay declared
 * above the card lambda that reads it, or the card would receive null.
 */
public object `ComposableSingletons$PlatformManagersScreenKt` {
    /**
     * All arguments are defaults, so the indicator takes its look from ProgressIndicator itself.
     */
    internal val `lambda$_630996729`: @Composable ListItemScope.() -> Unit = {
        ProgressIndicator.indicator(null, 0L, 0.0f, 0L, 0, currentComposer, 0, 31)
    }

    /**
     * The text style comes from TypographyLocal at composition time, so it follows whatever
     * typography the caller provides.
     */
    internal val `lambda$_1655003646`: @Composable ListItemScope.() -> Unit = {
        val s = stringResource(R.string.platform_managers_hint)
        val textStyles = TypographyLocal.local.current
        TextComposable(s, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                textStyles.hintStyle, currentComposer, 0, 0, 65534)
    }

    /**
     * Back arrow icon; its content description comes from back_cd, so screen readers announce it.
     */
    internal val `lambda$452851208`: @Composable () -> Unit = {
        IconComposable.icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back_cd), null, 0L,
                currentComposer, 0, 12)
    }

    // Row with an icon, a spacer and a column holding the owner title and hint.
    internal val `lambda$257961808`: @Composable ContentScope.() -> Unit = {
        val composer = currentComposer
        val companion = Modifier
        val modifier = androidx.compose.foundation.layout.a.n(companion, 16.0f)
        val companion1 = Alignment
        val centerVertically = companion1.CenterVertically
        val rowPolicy = RowPolicies.measurePolicy(LayoutArrangements.start, centerVertically, composer, 48)
        val keyHash = currentCompositeKeyHash
        val localMap = composer.currentCompositionLocalMap
        val modifier1 = composer.materializeModifier(modifier)
        val companion2 = ComposeUiNode
        val constructor = companion2.Constructor
        if (composer.applier == null) {
            // A layout node can only be emitted when the composer has an applier; invalidApplier
            // throws instead of letting the node be created without one.
            invalidApplier()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            // On first composition the composer is inserting, so a new layout node is built from
            // the ComposeUiNode constructor.
            composer.createNode(constructor)
        } else {
            // On recomposition the node already exists, and it is reused in place.
            composer.useNode()
        }
        val function = NodeUpdates.applyRowPolicy(companion2, composer, rowPolicy, composer, localMap)
        if (composer.inserting || composer.rememberedValue() != keyHash) {
            // The key hash is written when the node is new or the remembered hash differs. An
            // unchanged node skips this update.
            ComposeNodes.applyKeyHash(function, keyHash, composer, keyHash)
        }
        Updater<ComposeUiNode>(composer).set(modifier1, companion2.SetModifier)
        IconComposable.icon(StageManagerIcon.icon(), null, null, 0L, composer, 48, 12)
        LayoutHelpers.spacer(12.0f, 6, composer, companion)

        // Nested column node
        val columnPolicy = ColumnPolicies.measurePolicy(LayoutArrangements.top, companion1.Start, composer, 0)
        val keyHash1 = currentCompositeKeyHash
        val localMap1 = composer.currentCompositionLocalMap
        val modifier2 = composer.materializeModifier(companion)
        val constructor1 = companion2.Constructor
        if (composer.applier == null) {
            // This is the same guard as for the row. It is needed again because the column is its
            // own node, nested inside the row.
            invalidApplier()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            // The column node is created only while inserting, just like its parent row.
            composer.createNode(constructor1)
        } else {
            // It is reused on later recompositions, so the row and column stay the same node
            // instances.
            composer.useNode()
        }
        val function1 = NodeUpdates.applyColumnPolicy(companion2, composer, columnPolicy, composer, localMap1)
        if (composer.inserting || composer.rememberedValue() != keyHash1) {
            // The column's key hash is refreshed under the same condition as the row's.
            ComposeNodes.applyKeyHash(function1, keyHash1, composer, keyHash1)
        }
        Updater<ComposeUiNode>(composer).set(modifier2, companion2.SetModifier)
        TextComposable(stringResource(R.string.platform_owner_immutable), null, 0L, 0L, null,
                FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 196608, 0, 131038)
        val s = stringResource(R.string.platform_owner_immutable_hint)
        val textStyles = TypographyLocal.local.current
        TextComposable(s, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                textStyles.ownerHintStyle, composer, 0, 0, 65534)
        ComposeNodes.endNodes(composer)
    }

    /**
     * Wraps the owner row in a card with the shared content lambda above; that lambda must already
     * be set when this one is built.
     */
    internal val `lambda$637340331`: @Composable ListItemScope.() -> Unit = {
        CardComposable.card(androidx.compose.foundation.layout.d.e(Modifier, 1.0f), null, null, null,
                `lambda$257961808`, currentComposer, 24582, 14)
    }

    /**
     * Label for the manager account field.
     */
    internal val `lambda$_605426727`: @Composable () -> Unit = {
        TextComposable(stringResource(R.string.platform_manager_account), null, 0L, 0L, null, null, null,
                0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
    }

    /**
     * Add icon whose content description comes from platform_manager_add.
     */
    internal val `lambda$1859754448`: @Composable () -> Unit = {
        IconComposable.icon(AddIcons.icon(), stringResource(R.string.platform_manager_add), null, 0L,
                currentComposer, 0, 12)
    }

    /**
     * Screen title text.
     */
    internal val `lambda$_869787577`: @Composable () -> Unit = {
        TextComposable(stringResource(R.string.platform_managers_title), null, 0L, 0L, null, null, null,
                0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
    }

    /**
     * Button label in the AudioAdminPolicyHolder receiver scope, showing the remove_button string.
     */
    internal val `lambda$1223698734`: @Composable AudioAdminPolicyHolder.() -> Unit = {
        TextComposable(stringResource(R.string.remove_button), null, 0L, 0L, null, null, null,
                0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
    }

    /**
     * Shows cancel_button. It renders the same text as the cancel label at the end of the object,
     * but it is a separate instance.
     */
    internal val `lambda$_1884291220`: @Composable AudioAdminPolicyHolder.() -> Unit = {
        TextComposable(stringResource(R.string.cancel_button), null, 0L, 0L, null, null, null,
                0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
    }

    /**
     * Save button label, from save_button.
     */
    internal val `lambda$454772852`: @Composable AudioAdminPolicyHolder.() -> Unit = {
        TextComposable(stringResource(R.string.save_button), null, 0L, 0L, null, null, null,
                0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
    }

    /**
     * Search field label, from platform_managers_search.
     */
    internal val `lambda$1295328240`: @Composable () -> Unit = {
        TextComposable(stringResource(R.string.platform_managers_search), null, 0L, 0L, null, null, null,
                0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
    }

    /**
     * Shown in a list item scope with the platform_managers_empty text.
     */
    internal val `lambda$1160476784`: @Composable ListItemScope.() -> Unit = {
        TextComposable(stringResource(R.string.platform_managers_empty), null, 0L, 0L, null, null, null,
                0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
    }

    /**
     * Remove icon that reuses the remove_button string as its content description, matching the
     * remove button label.
     */
    internal val `lambda$_459315695`: @Composable () -> Unit = {
        IconComposable.icon(RemoveIcons.icon(), stringResource(R.string.remove_button), null, 0L,
                currentComposer, 0, 12)
    }

    /**
     * Title text from platform_manager_remove_title.
     */
    internal val `lambda$1111440007`: @Composable () -> Unit = {
        TextComposable(stringResource(R.string.platform_manager_remove_title), null, 0L, 0L, null, null,
                null, 0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
    }

    /**
     * Button label from platform_managers_review_latest.
     */
    internal val `lambda$2041661719`: @Composable AudioAdminPolicyHolder.() -> Unit = {
        TextComposable(stringResource(R.string.platform_managers_review_latest), null, 0L, 0L, null, null,
                null, 0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
    }

    /**
     * Refresh icon; its content description comes from platform_managers_refresh.
     */
    internal val `lambda$_656035879`: @Composable () -> Unit = {
        IconComposable.icon(RefreshIcons.icon(), stringResource(R.string.platform_managers_refresh), null, 0L,
                currentComposer, 0, 12)
    }

    /**
     * Second cancel label, identical in output to the earlier one but held as its own lambda.
     */
    internal val `lambda$_1075248573`: @Composable AudioAdminPolicyHolder.() -> Unit = {
        TextComposable(stringResource(R.string.cancel_button), null, 0L, 0L, null, null, null,
                0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
    }
}
