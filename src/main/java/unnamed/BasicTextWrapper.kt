/*
 * Holds every argument of one styled-text call so that the call can be replayed as a (Composer,
 * Int) lambda with whatever Composer is supplied. Each invocation passes the same captured values
 * to ListFilters.styledText.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.foundation.text.InlineTextContent

public class BasicTextWrapper(private val modifier: Modifier, private val text: AnnotatedString, private val onTextLayout: (Any?) -> Unit, private val softWrap: Boolean, private val inlineContent: Map<String, InlineTextContent>, private val style: TextStyle?, private val maxLines: Int, private val singleLine: Boolean, private val minLines: Int, private val overflow: Int, private val resolver: FontFamily.Resolver, private val colorProvider: TextColorProvider, private val onClick: (Any?) -> Unit, private val changed: Int, private val changedExtra: Int) : (Composer, Int) -> Unit {
  
  override fun invoke(composer: Composer, changedFlags: Int) {
    // The changedFlags argument is ignored. Both stored masks go through updateChangedFlags, and
    // the first also has its low bit set, which Compose treats as a forced call.
    ListFilters.styledText(modifier, text, onTextLayout, softWrap, inlineContent, style, maxLines, singleLine, minLines, overflow, resolver, colorProvider, onClick, composer, updateChangedFlags(changed or 1), updateChangedFlags(changedExtra))
  }
}
