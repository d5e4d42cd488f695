/*
 * Renders one row of a lazy list of discovered ad-hoc commands. It reads the item's name and node
 * and remembers each per item. For an item with a node, it builds a clickable list row with a
 * headline, a trailing part and a divider below. The click handler and the trailing part get the
 * same shared state, coroutine scope, XMPP manager, JID and context, so clicks and trailing
 * actions act on the same command target. An item with no node adds only an empty group.
 */
package biz.selvitia.app.features.admin

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import biz.selvitia.app.data.xmpp.XmppManager
import kotlin.jvm.functions.Function4
import kotlinx.coroutines.CoroutineScope
import org.jivesoftware.smackx.disco.packet.DiscoverItems
import unnamed.Dividers
import androidx.compose.foundation.lazy.LazyItemScope
import unnamed.ListRows

// Row content for one ad-hoc command entry in the admin commands list.
internal class AdminCommandsItemLambda(private val items: List<DiscoverItems.Item>, private val stateDelegate: MutableState<AdHocState>, private val isAccountTarget: Boolean, private val scope: CoroutineScope, private val xmppManager: XmppManager, private val jid: String, private val context: Context, private val showChangePasswordDelegate: MutableState<Boolean>) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    /**
     * The index picks the entry from items, and an index outside the list throws.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope, i: Int, composer: Composer, i2: Int) {

        // dirty starts from the caller's flags and adds the change status of the scope and the
        // index only where the caller left those bits unset.
        var dirty = i2
        if ((i2 and 6) == 0) {
            dirty = (if (composer.changed(itemScope)) 4 else 2) or dirty
        }
        if ((i2 and 48) == 0) {
            dirty = (if (composer.changed(i)) 32 else 16) or dirty
        }
        // The whole row is skipped only when the composer is skipping and the flag test on dirty
        // reports no change.
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            val item = items[i]
            composer.startReplaceGroup((1754880030))
            val changedInstance = composer.changed(item)
            var rememberedValue = composer.rememberedValue()
            if ((changedInstance || rememberedValue === Composer.Empty)) {
                // runCatching turns any exception thrown while reading the name into null instead
                // of failing composition.
                rememberedValue = runCatching { item.name }.getOrNull()
                composer.updateRememberedValue(rememberedValue)
            }
            val name = rememberedValue as String?
            val changedInstance2 = composer.changed(item)
            var rememberedValue2 = composer.rememberedValue()
            if ((changedInstance2 || rememberedValue2 === Composer.Empty)) {
                // The node is read the same way, and a null node leaves the row out entirely.
                rememberedValue2 = runCatching { item.node }.getOrNull()
                composer.updateRememberedValue(rememberedValue2)
            }
            val commandNode = rememberedValue2 as String?
            if (commandNode != null) {
                composer.startReplaceGroup((1755132772))
                // The click handler is rebuilt when the scope, state, target flag, coroutine
                // scope, manager, JID, node or context changes.
                val invalid =
                    ((((dirty and 14) xor 6) > 4 && composer.changed(itemScope)) || (dirty and 6) == 4) or composer.changed(stateDelegate) or composer.changed(isAccountTarget) or composer.changedInstance(scope) or composer.changedInstance(xmppManager) or composer.changed(jid) or composer.changed(commandNode) or composer.changedInstance(context)
                var rememberedValue3 = composer.rememberedValue()
                if ((invalid || rememberedValue3 === Composer.Empty)) {
                    rememberedValue3 = AdminCommandsItemClick(
                        itemScope,
                        commandNode,
                        isAccountTarget,
                        scope,
                        stateDelegate,
                        showChangePasswordDelegate,
                        xmppManager,
                        jid,
                        context
                    )
                    composer.updateRememberedValue(rememberedValue3)
                }
                // The remembered value is cast back to a no-argument function for the click
                // modifier.
                @Suppress("UNCHECKED_CAST")
                val modifier = Modifier.clickable(
                    onClick = rememberedValue3 as () -> Unit
                )
                // Headline and trailing content are passed as remembered composable lambdas, so
                // they can be reused across recompositions.
                ListRows.listRow(
                    rememberComposableLambda(
                        -1671317479,
                        true,
                        AdminCommandsItemHeadline(name),
                        composer,
                        54
                    ),
                    modifier,
                    null,
                    null,
                    null,
                    rememberComposableLambda(
                        1772242868,
                        true,
                        AdminCommandsItemTrailing(
                            itemScope,
                            stateDelegate,
                            isAccountTarget,
                            scope,
                            xmppManager,
                            jid,
                            commandNode,
                            context,
                            showChangePasswordDelegate
                        ),
                        composer,
                        54
                    ),
                    null,
                    0.0f,
                    0.0f,
                    composer,
                    196614,
                    476
                )
                Dividers.divider(null, 0.0f, 0L, composer, 0, 7)
            } else {
                // An item without a node still opens and closes a replace group, so the group
                // structure matches the other branch.
                composer.startReplaceGroup((1745189584))
            }
            // The first end closes the inner branch group, and the second closes the group opened
            // before the item was read.
            composer.endReplaceGroup()
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
