/*
 * Once initialization completes, reapplies a registered input filter to a TextView's existing
 * text. Both the view and the filter are held weakly, so if either has been collected the callback
 * does nothing.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class FilterAttachListener extends InitializationListener {
    public final WeakReference viewRef;
    public final WeakReference filterRef;

    public FilterAttachListener(TextView view, AttachableFilter filter) {
        this.viewRef = new WeakReference(view);
        this.filterRef = new WeakReference(filter);
    }

    @Override
    public final void onInitialized() {
        TextView v = (TextView)this.viewRef.get();
        InputFilter filter = (InputFilter)this.filterRef.get();
        if (filter != null && v != null) {
            InputFilter[] filters = v.getFilters();
            if (filters != null) {
                int index = 0;

                for(int N = filters.length; index < N; ++index) {
                    // The work runs only if this exact filter instance is still installed on the
                    // view and the view is attached to a window. The loop stops at the first
                    // match.
                    if (filters[index] == filter) {
                        if (!v.isAttachedToWindow()) {
                            return;
                        }

                        CharSequence oldText = v.getText();
                        InputTrackerRegistry registry = InputTrackerRegistry.instance();
                        int length = oldText == null ? 0 : oldText.length();
                        // Filters the whole current text as one replacement of the range 0 to
                        // length; a null text counts as length 0.
                        CharSequence newText = registry.filterText(0, length, 0, oldText);
                        // This is an identity comparison: if the same instance comes back, nothing
                        // changed, so setText is skipped.
                        if (oldText == newText) {
                            break;
                        }

                        // The selection is read from the filtered text before setText so it can be
                        // reapplied afterwards. A negative value means that end is absent, and
                        // only the ends that are present are restored.
                        final int selStart = Selection.getSelectionStart(newText);
                        final int selEnd = Selection.getSelectionEnd(newText);
                        v.setText(newText);
                        if (newText instanceof Spannable) {
                            Spannable spannable = (Spannable)newText;
                            if (selStart >= 0 && selEnd >= 0) {
                                Selection.setSelection(spannable, selStart, selEnd);
                            } else if (selStart >= 0) {
                                Selection.setSelection(spannable, selStart);
                            } else if (selEnd >= 0) {
                                Selection.setSelection(spannable, selEnd);
                            }
                        }
                        break;
                    }
                }

            }
        }
    }
}
