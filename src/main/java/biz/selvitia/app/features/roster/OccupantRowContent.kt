/*
 * Draws one row of a lazy list of room occupants. For the given index it reads the nickname from
 * items and lays out, in a vertically centered row, an 18 dp accent-colored icon, an 8 dp spacer
 * and the nickname as text. It works directly against the Composer, so its group and node must
 * open and close in matching order: startReplaceGroup, then startReusableNode, then endNode and
 * endReplaceGroup. Color scheme and typography are read from composition locals during the call.
 * When the inputs are reported unchanged and the composer is skipping, the whole row is skipped.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package biz.selvitia.app.features.roster

import androidx.compose.foundation.layout.d
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import kotlin.Unit
import kotlin.jvm.functions.Function4
import unnamed.Arrangements
import unnamed.ColorScheme
import unnamed.ColumnScope
import unnamed.ComposeNodeHelper
import unnamed.DirectChatIcon
import unnamed.IconComposable
import unnamed.LocalColorScheme
import unnamed.NodeUpdater
import unnamed.RowLayout
import unnamed.SpacerComposable
import unnamed.TextComposable
import unnamed.Typography
import unnamed.TypographyLocal

class OccupantRowContent(
    private val items: List<String>,
) : Function4<ColumnScope, Int, Composer, Int, Unit> {
    @OptIn(InternalComposeApi::class)
    override fun invoke(scope: ColumnScope, index: Int, composer: Composer, changed: Int) {
        // dirty collects per-parameter change bits. For scope, 4 means changed and 2 means
        // unchanged. For index, 32 means changed and 16 means unchanged. Bits the caller already
        // set in changed are kept, and the composer is asked only when a parameter's bits are
        // empty.
        var dirty: Int
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.changed(scope)) 4 else 2)
        } else {
            dirty = changed
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skipping needs dirty and 147 to equal exactly 146 (bits 128, 16 and 2 set, bit 1 clear)
        // and composer.skipping to be true. Example: with changed at 0 and scope and index both
        // unchanged, dirty becomes 2 and then 18. Since 18 and 147 is 18, not 146, the row is
        // still composed.
        if ((dirty and 147) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                // Tracing calls run only while a trace is active; this start is paired with the
                // traceEventEnd after the node and group close.
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // index must lie within items, because a standard list throws
            // IndexOutOfBoundsException for any other value.
            val nickname = items[index]
            composer.startReplaceGroup(2012316265)
            // One row: icon, spacer and the occupant's nickname, vertically centered.
            val modifier = d.e(Modifier, 1.0f)
            val alignment = Alignment.CenterVertically
            val measurePolicy = RowLayout.measurePolicy(Arrangements.defaultHorizontal, alignment, composer, 48)
            val compositeKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            // The modifier is resolved against the composer before the node is created or reused,
            // and it is stored on the node through SetModifier below.
            val materializedModifier = composer.materializeModifier(modifier)
            val constructor = ComposeUiNode.Constructor
            val applier = composer.applier
            // Without an applier no node can be emitted, so the row body runs only in the else
            // branch.
            if (applier == null) {
                invalidApplier()
            } else {
                composer.startReusableNode()
                // On the first composition a new layout node is created; on later passes the
                // existing node is reused.
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                val updater = Updater<ComposeUiNode>(composer)
                val setCompositeKeyHash = NodeUpdater.updatePolicyAndLocals(ComposeUiNode, composer, measurePolicy, composer, localMap)
                // The composite key hash is written only for a freshly inserted node or when the
                // value remembered for the node differs from the current hash.
                if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                    ComposeNodeHelper.setCompositeKeyHash(setCompositeKeyHash, compositeKeyHash, composer, compositeKeyHash)
                }
                updater.set(materializedModifier, ComposeUiNode.SetModifier)
                val directChat = DirectChatIcon.vector()
                if (isTraceInProgress()) {
                    traceEventStart(-561618718, 0, -1, "androidx.compose.material3.MaterialTheme.<get-colorScheme> (MaterialTheme.kt:83)")
                }
                // Reading the color scheme through a composition local makes this row depend on
                // that local's current value.
                val colorScheme: ColorScheme = composer.consume(LocalColorScheme.local)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                // The icon has a null content description, a size of 18 dp and the scheme's accent
                // color.
                IconComposable.icon(directChat, null, d.o(Modifier, Dp(18f)), colorScheme.accent, composer, 432, 0)
                SpacerComposable.spacer(d.s(Modifier, Dp(8f)), composer, 6)
                if (isTraceInProgress()) {
                    traceEventStart(-942794935, 0, -1, "androidx.compose.material3.MaterialTheme.<get-typography> (MaterialTheme.kt:91)")
                }
                val typography: Typography = composer.consume(TypographyLocal.local)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                val label = typography.labelStyle
                // Nicknames that are too long for the row are cut off with an ellipsis.
                TextComposable.text(nickname, null, 0L, 0L, null, null, null, 0L, null, 0L, TextOverflow.Ellipsis, false, 1, 0, label, composer, 0, 3120, 55294)
                composer.endNode()
                composer.endReplaceGroup()
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        } else {
            // Nothing relevant changed, so the row's existing group is kept as is.
            composer.skipToGroupEnd()
        }
    }
}
