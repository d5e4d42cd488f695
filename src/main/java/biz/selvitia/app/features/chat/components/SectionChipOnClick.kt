/*
 * Click handler that empties the query, hides search and stores its section as selected, which
 * makes the selected check in SectionChipItem true for that section.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.MutableState

internal class SectionChipOnClick(
    private val section: PickerSection,
    private val query: MutableState<String>,
    private val searchVisible: MutableState<Boolean>,
    private val selectedSection: MutableState<Any?>,
) : Function0<Unit> {
    override operator fun invoke() {
      query.value = ""
      searchVisible.value = false
      selectedSection.value = section
    }
  }
