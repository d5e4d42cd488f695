/*
 * Draws one category chip in a lazy list from its index. The chip is selected when no search is
 * active and the shared selectedSection holds that category, and it gets a remembered handler that
 * switches the picker to that category.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource

import unnamed.ColumnScope2

class CategoryChipItem(
    private val items: List<Any>,
    private val query: MutableState<String>,
    private val selectedSection: MutableState<Any?>,
    private val searchVisible: MutableState<Boolean>,
  ) : Function4<ColumnScope2, Int, Composer, Int, Unit> {
    @Composable
    override operator fun invoke(
      scope: ColumnScope2,
      index: Int,
      composer: Composer,
      changed: Int,
    ) {
      var dirty = changed
      // Scope bits are set only when the caller left them zero: 4 means changed, 2 means
      // unchanged.
      if ((dirty and 6) == 0) {
        dirty = dirty or (if (composer.changed(scope)) 4 else 2)
      }
      // Index bits: 32 means changed, 16 unchanged. With both unchanged and the caller's 0x80 bit
      // set, dirty and 0x93 equals 146, which allows skipping.
      if ((dirty and 0x30) == 0) {
        dirty = dirty or (if (composer.changed(index)) 32 else 16)
      }
      // Skips the item when neither the scope nor the index changed.
      if (dirty and 0x93 != 146 || !composer.skipping) {
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
              )
        }

        // Throws ClassCastException if the item at this index is not an EmojiCategory.
        val category: EmojiCategory = items.get(index) as EmojiCategory
        composer.startReplaceGroup(-1119229534)
        val icon: String = category.icon
        val title: String = stringResource(category.titleRes, composer, 0)
        // A query of "smile" leaves every chip unselected, while a blank or whitespace-only query
        // lets the stored category light up.
        val selected: Boolean = query.value.isBlank() && selectedSection.value == category
        val invalid: Boolean = composer.changedInstance(category)
        var remembered: Any? = composer.rememberedValue()
        // Recreates the handler only for a new category instance or an empty slot, so
        // recompositions reuse one handler object.
        if (invalid || remembered === Composer.Empty) {
            remembered =
                CategoryChipOnClick(
                  category = category,
                  query = query,
                  searchVisible = searchVisible,
                  selectedSection = selectedSection,
                )
            composer.updateRememberedValue(remembered)
        }

        EmojiSectionChip(
          icon = icon,
          label = title,
          selected = selected,
          onClick = remembered as Function0<Unit>,
          composer,
          0,
        )
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
      } else {
        composer.skipToGroupEnd()
      }
    }
  }
