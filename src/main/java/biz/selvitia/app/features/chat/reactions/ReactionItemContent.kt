/*
 * Composes one row of a lazy list of reaction participants, looked up by index in the items list.
 * The row holds a rounded avatar Surface whose content is a remembered ParticipantEmojiContent,
 * then a weighted column with the participant's name and formatted reaction time, then a trailing
 * label for the user's own reaction. invoke first folds the change state of the scope and the
 * index into a dirty mask and may skip the whole row. Otherwise it opens a replace group, nests
 * the column node inside the row node, and closes nodes and groups in reverse order of opening.
 * The caller's DateFormat is used for every row's time.
 */
package biz.selvitia.app.features.chat.reactions

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.d
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

import biz.selvitia.app.R

import java.text.DateFormat
import java.util.Date

import kotlin.jvm.internal.Lambda

import unnamed.Arrangement2
import unnamed.Checks
import unnamed.ColumnLayout
import unnamed.ColumnPolicy
import unnamed.ComposeHelpers
import unnamed.ComposeNodeHelpers
import unnamed.ComposeScope
import unnamed.ComposeUpdater
import unnamed.LocaleHolder
import unnamed.RoundedShape
import unnamed.RowLayout
import unnamed.RowPolicy
import unnamed.ShapeHolder
import unnamed.StringConcat
import unnamed.Surface2
import unnamed.Text

/**
 * Takes the scope, the index, the composer and the change flags; items must contain every index
 * the list asks for, since List.get throws for any other.
 */
class ReactionItemContent(
            private val items: List<ReactionParticipant>,
            private val formatter: DateFormat,
        ) : Lambda<Unit>(4), Function4<ComposeScope, Int, Composer, Int, Unit>
        {
            @Composable
            override fun invoke(
                `$this$items`: ComposeScope,
                index: Int,
                `$composer`: Composer,
                `$changed`: Int,
            ) {
                var dirty: Int
                // When the caller has not reported the scope's state in bits 6, the composer is
                // asked, and 4 is merged in if it reports a change, 2 if not; otherwise the
                // caller's bits are kept as they are.
                if (`$changed` and 6 == 0) {
                    dirty = `$changed` or (if (`$composer`.changed(`$this$items`)) 4 else 2)
                } else {
                    dirty = `$changed`
                }
                // The same is done for the index, with 32 for a change and 16 for none.
                if (`$changed` and 0x30 == 0) {
                    dirty = dirty or (if (`$composer`.changed(index)) 32 else 16)
                }
                // The row is skipped only when the masked value is exactly 146; for example,
                // $changed of 128 with an unchanged scope and index gives 128 or 2 or 16 = 146, so
                // a skipping composer jumps to the group end.
                if (dirty and 0x93 == 146 && `$composer`.skipping) {
                    `$composer`.skipToGroupEnd()
                    return
                }
                if (isTraceInProgress()) {
                    traceEventStart(
                        -632812321,
                        dirty,
                        -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                    )
                }

                // The participant is read on every run, so the row always shows the list's current
                // entry at this index.
                val participant: ReactionParticipant = items.get(index)
                // This replace group stays open for the whole row and is closed by the last
                // endReplaceGroup before tracing ends.
                `$composer`.startReplaceGroup(-1394896824)
                val companion: Modifier.Companion = Modifier
                val modifier: Modifier = androidx.compose.foundation.layout.a.p(d.e(companion, 1.0f), 0.0f, Dp(7.0f), 1)
                val companion1: Alignment.Companion = Alignment
                val centerVertically: Alignment.Vertical = companion1.CenterVertically
                // Children of the row start at the start edge and are centered vertically.
                val rowPolicy: RowPolicy = RowLayout.rowMeasurePolicy(Arrangement2.start, centerVertically, `$composer`, 48)
                val currentCompositeKeyHash: Int = `$composer`.compoundKeyHash
                val currentCompositionLocalMap: CompositionLocalMap = `$composer`.currentCompositionLocalMap
                val modifier1: Modifier = `$composer`.materializeModifier(modifier)
                val companion2: ComposeUiNode.Companion = ComposeUiNode.Companion
                val constructor: () -> ComposeUiNode = companion2.Constructor
                if (`$composer`.applier == null) {
                    invalidApplier()
                }
                `$composer`.startReusableNode()
                if (`$composer`.inserting) {
                    `$composer`.createNode(constructor)
                } else {
                    `$composer`.useNode()
                }
                // The node updater works on the same composer
                val composer1: Composer = `$composer`
                val function = ComposeNodeHelpers.applyRowPolicy(companion2, composer1, rowPolicy, composer1, currentCompositionLocalMap)
                // The key hash is written only on insert or when the remembered hash differs from
                // the current one.
                if (composer1.inserting || composer1.rememberedValue() != currentCompositeKeyHash) {
                    ComposeUpdater.updateKeyHash(function, currentCompositeKeyHash, composer1, currentCompositeKeyHash)
                }
                // The avatar modifier is built by ComposeHelpers.setModifierAndSize from 36.0f,
                // the row's materialized modifier and the node companion.
                val modifier2: Modifier = ComposeHelpers.setModifierAndSize(36.0f, composer1, companion, modifier1, companion2)
                val shape: RoundedShape = ShapeHolder.rounded
                val avatarColor = LocaleHolder.colors(`$composer`).secondaryContainer
                // A new ParticipantEmojiContent is built on each pass and handed to
                // rememberComposableLambda, which keeps one lambda for this key and gives it the
                // new block, so the avatar follows the current participant.
                val emojiContent: ComposableLambda = rememberComposableLambda(
                    -726332443,
                    true,
                    ParticipantEmojiContent(participant),
                    `$composer`,
                    54
                )
                val modifier3: Modifier = companion
                // The avatar Surface uses the rounded shape and the secondaryContainer color, with
                // the emoji box as its content.
                Surface2.surface(modifier2, shape, avatarColor, 0L, 0.0f, 0.0f, null, emojiContent, `$composer`, 12582918, 120)
                // The weight is the constant 1.0, so this branch runs and the row is finished and
                // returned from inside it.
                if (1.0f > 0.0) {
                    // Weight 1 with fill true makes the column take the row width left over after
                    // the avatar and the optional label, and the weight is capped at
                    // Float.MAX_VALUE.
                    val modifier4: Modifier = androidx.compose.foundation.layout.a.p(
                        modifier3.then(LayoutWeightElement(1.0f.coerceAtMost(Float.MAX_VALUE), true)),
                        Dp(12.0f),
                        0.0f,
                        2
                    )
                    val columnPolicy: ColumnPolicy = ColumnLayout.columnMeasurePolicy(Arrangement2.top, companion1.Start, `$composer`, 0)
                    val currentCompositeKeyHash1: Int = `$composer`.compoundKeyHash
                    val currentCompositionLocalMap1: CompositionLocalMap = `$composer`.currentCompositionLocalMap
                    val modifier5: Modifier = `$composer`.materializeModifier(modifier4)
                    val constructor1: () -> ComposeUiNode = companion2.Constructor
                    if (`$composer`.applier == null) {
                        invalidApplier()
                    }
                    // The column node is opened inside the row node and closed by the first
                    // endNode after the time text.
                    `$composer`.startReusableNode()
                    if (`$composer`.inserting) {
                        `$composer`.createNode(constructor1)
                    } else {
                        `$composer`.useNode()
                    }
                    val composer2: Composer = `$composer`
                    val function1 = ComposeNodeHelpers.applyColumnPolicy(companion2, composer2, columnPolicy, composer2, currentCompositionLocalMap1)
                    if (composer2.inserting || composer2.rememberedValue() != currentCompositeKeyHash1) {
                        ComposeUpdater.updateKeyHash(function1, currentCompositeKeyHash1, composer2, currentCompositeKeyHash1)
                    }
                    ComposeUpdater.setModifierAndStartGroup(companion2, composer2, modifier5, `$composer`, -740335765)
                    // A blank nickname such as an empty string or "   " falls back to the
                    // unknown-participant string, and only in that case is stringResource
                    // composed.
                    val name: String = participant.nickname.takeIf { !it.isBlank() }
                        ?: stringResource(R.string.reaction_participant_unknown, `$composer`, 0)
                    `$composer`.endReplaceGroup()
                    val nameStyle: TextStyle = LocaleHolder.typography(`$composer`).bodyMedium
                    Text.render(
                        name,
                        null,
                        0L,
                        0L,
                        null,
                        FontWeight.SemiBold,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        1,
                        0,
                        nameStyle,
                        `$composer`,
                        196608,
                        3072,
                        57310
                    )
                    // Epoch seconds are multiplied by 1000 because Date takes milliseconds; for
                    // example, 90 seconds becomes 90_000 ms, which the formatter renders with its
                    // own pattern and time zone.
                    val reactedAt: String = formatter.format(Date(participant.reactedAtEpochSeconds * 1000L))
                    val timeStyle: TextStyle = LocaleHolder.typography(`$composer`).labelSmall
                    Text.render(
                        reactedAt,
                        null,
                        LocaleHolder.colors(`$composer`).onSurfaceVariant,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        timeStyle,
                        `$composer`,
                        0,
                        0,
                        65530
                    )
                    // Closing the column here means the label below is emitted after the column,
                    // as the row's last child.
                    `$composer`.endNode()
                    // Both branches open a replace group under different keys, so the label and
                    // its absence stay separate groups when mine changes; the shared
                    // endReplaceGroup closes whichever one was opened.
                    if (participant.mine) {
                        `$composer`.startReplaceGroup(779308087)
                        val you: String = stringResource(R.string.reaction_participant_you, `$composer`, 0)
                        val youStyle: TextStyle = LocaleHolder.typography(`$composer`).labelMedium
                        Text.render(
                            you,
                            null,
                            LocaleHolder.colors(`$composer`).primary,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            youStyle,
                            `$composer`,
                            0,
                            0,
                            65530
                        )
                    } else {
                        `$composer`.startReplaceGroup(770774562)
                    }
                    `$composer`.endReplaceGroup()
                    // This closes the row node, and the endReplaceGroup after it closes the group
                    // opened before the row.
                    `$composer`.endNode()
                    `$composer`.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                    return
                }
                // Reached only if the weight check fails; it throws an IllegalArgumentException
                // whose message includes the weight.
                Checks.throwIllegalArgument(StringConcat.concat("invalid weight ", 1.0f, "; must be greater than zero"))
            }
        }
