/*
 * Draws one participant's reaction emoji, centered in a box, as the content that the avatar
 * Surface in ReactionItemContent receives through rememberComposableLambda. invoke either skips
 * the whole group when the composer allows it, or emits a single layout node that uses a centered
 * box measure policy. It then sets the node's measure policy, composite key hash and modifier,
 * renders the emoji text at 18 sp as the node's child and closes the node. Trace events bracket
 * this work only while tracing is in progress.
 */
package biz.selvitia.app.features.chat.reactions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.sp

import unnamed.BoxLayoutHelper
import unnamed.ComposeNodeHelpers
import unnamed.ComposeUpdater
import unnamed.Text

/**
 * Holds the participant whose emoji is read on every composition of the box.
 */
internal class ParticipantEmojiContent(
        private val `$participant`: ReactionParticipant,
    ) : Function2<Composer, Int, Unit> {
        @Composable
        @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
        override fun invoke(`$composer`: Composer, `$changed`: Int) {
            // The body runs unless the low two bits of $changed equal 2 while the composer is
            // skipping; for example, $changed of 2 with skipping true falls through to
            // skipToGroupEnd and nothing is emitted, while $changed of 0 always runs the body.
            if (`$changed` and 3 != 2 || !`$composer`.skipping)
            {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -726332443,  /* changed= */
                        `$changed`,
                        -1,
                        "biz.selvitia.app.features.chat.reactions.ReactionParticipantsSheet.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MessageReactionStrip.kt:130)"
                    )
                }
                val center: Alignment = Alignment.Center
                val participant: ReactionParticipant = `$participant`
                val companion: Modifier.Companion = Modifier
                // Center alignment places the only child, the emoji text, in the middle of the
                // box.
                val policy: MeasurePolicy = BoxLayoutHelper.boxMeasurePolicy(center, false)
                // The key hash and the composition locals are read before the node starts, so they
                // describe this position in the tree and are applied to the node below.
                val currentCompositeKeyHash: Int = `$composer`.compoundKeyHash
                val currentCompositionLocalMap: CompositionLocalMap = `$composer`.currentCompositionLocalMap
                val modifier: Modifier = `$composer`.materializeModifier(companion)
                val companion1: ComposeUiNode.Companion = ComposeUiNode.Companion
                val constructor: () -> ComposeUiNode = companion1.Constructor
                // A composer without an applier cannot build UI nodes, so invalidApplier is called
                // before any node work begins.
                if (`$composer`.applier == null) {
                    invalidApplier()
                }
                `$composer`.startReusableNode()
                // On first composition a new node is built from the constructor; on recomposition
                // the node already recorded at this position is reused.
                if (`$composer`.inserting) {
                    `$composer`.createNode(constructor)
                } else {
                    `$composer`.useNode()
                }
                // The node updater works on the same composer
                val composer1: Composer = `$composer`
                val function = ComposeNodeHelpers.applyMeasurePolicy(companion1, composer1, policy, composer1, currentCompositionLocalMap)
                // The key hash is written only on insert or when the remembered hash differs, so
                // an unchanged position does not rewrite it on each recomposition.
                if (composer1.inserting || composer1.rememberedValue() != currentCompositeKeyHash) {
                    ComposeUpdater.updateKeyHash(function, currentCompositeKeyHash, composer1, currentCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer1).set(modifier, companion1.SetModifier)
                Text.render(
                    participant.emoji,
                    null,
                    0L,
                    18.sp,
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
                    null,
                    `$composer`,
                    3072,
                    0,
                    131062
                )
                // endNode pairs with startReusableNode; the text emitted between them becomes the
                // box's child.
                `$composer`.endNode()
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return
            }
// Reached only when the skip test passes; it moves the composer past this group without emitting
// anything.
`$composer`.skipToGroupEnd()
        }
    }
