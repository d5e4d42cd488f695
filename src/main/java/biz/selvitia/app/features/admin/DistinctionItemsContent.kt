/*
 * Draws one selectable chip for each section name in a lazy list, hiding the "products" entry
 * unless the current catalog's isOwner returns true. The chip is selected when sectionDelegate
 * holds that section. Its click handler is a remembered SectionSelectAction built from the same
 * section and state, so clicks and selection share one MutableState.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.rememberComposableLambda

import biz.selvitia.app.core.util.xmpp.DistinctionIq

import unnamed.ChipGroupItem
import androidx.compose.foundation.lazy.LazyItemScope

class DistinctionItemsContent(
    private val items: List<String>,
    private val sectionDelegate: MutableState<String>,
    private val catalogDelegate: MutableState<DistinctionIq?>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        `$composer`: Composer,
        `$changed`: Int
    ) {
        var `$changed` = `$changed`
        // When the caller has not said whether scope changed (bits 0x6 clear), ask the composer
        // and record 0x4 for changed or 0x2 for unchanged.
        if (`$changed` and 0x6 == 0) {
            `$changed` =
                `$changed` or (if (`$composer`.changed(scope)) 0x4 else 0x2)
        }
        // Same check for index in bits 0x30: 0x20 means changed and 0x10 unchanged.
        if (`$changed` and 0x30 == 0) {
            `$changed` =
                `$changed` or if (`$composer`.changed(index)) 0x20 else 0x10
        }
        // The body is skipped only when the masked flags equal 0x92, meaning both inputs are
        // unchanged, and the composer is skipping.
        if (`$changed` and 0x93 != 0x92 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -0x25b7f321,
                    `$changed`,
                    -0x1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // index must lie within items, or get throws.
            val section: String = items.get(index)
            `$composer`.startReplaceGroup(0x39ab7283)
            // The products section is only shown when the catalog belongs to its owner.
            if (section != "products" || catalogDelegate.value?.isOwner() == true) {
                `$composer`.startReplaceGroup(0x1dc440a)
                val selected =
                    (sectionDelegate.value == section)
                // The remembered action is rebuilt when the state holder or the section changes,
                // or on the first run when nothing is stored yet.
                val invalid = `$composer`.changed(sectionDelegate) or `$composer`.changed(section)
                var value: Any? = `$composer`.rememberedValue()
                if (invalid || value === Composer.Companion.Empty) {
                    value = SectionSelectAction(section, sectionDelegate)
                    `$composer`.updateRememberedValue(value)
                }
                ChipGroupItem(
                    selected,
                    value as Function0<Unit?>,
                    rememberComposableLambda(
                        0x550c9d48,
                        true,
                        SectionLabelContent(section),
                        `$composer`,
                        0x36
                    ),
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    `$composer`,
                    0x180,
                    0,
                    0xff8
                )
                `$composer`.endReplaceGroup()
            } else {
                // An empty group in the hidden branch keeps group starts and ends paired in both
                // branches.
                `$composer`.startReplaceGroup(0x39603ae8)
                `$composer`.endReplaceGroup()
            }
            `$composer`.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
