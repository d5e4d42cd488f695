/*
 * An InputFilter on a TextView that routes text changes through the shared TextInputManager
 * according to the manager's state. In states 0 and 3, it makes sure this view's InputWatcher is
 * registered and leaves the text unchanged. In state 1, it passes the inserted range to process
 * and returns that result. In any other state, or in the layout editor, it returns the source
 * unchanged.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

public final class TextViewInputFilter implements InputFilter {
    /**
     * Created on first need and then reused, so every registration hands the manager the same
     * watcher.
     */
    public InputWatcher watcher;
    public final TextView textView;

    public TextViewInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned currentTarget, int currentStart, int currentEnd) {
        // isInEditMode is true in the layout editor preview, where the manager is not consulted at
        // all.
        if (this.textView.isInEditMode()) {
            return source;
        }
        int inputMode = TextInputManager.getInstance().getState();
        if (inputMode != 0) {
            if (inputMode != 1) {
                if (inputMode != 3) {
                    return source;
                }
                TextInputManager tim = TextInputManager.getInstance();
                if (this.watcher == null) {
                    this.watcher = new InputWatcher(this.textView, this);
                }
                tim.registerCallback(this.watcher);
                return source;
            }
            // Skip the initial full-text set and null input; otherwise process only the inserted range
            if ((currentEnd != 0 || currentStart != 0 || currentTarget.length() != 0 || source != this.textView.getText()) && source != null) {
                // The source is trimmed only when the change covers part of it. For example,
                // source "hello" with start 1 and end 3 becomes "el", and process is then called
                // with the range 0 to 2.
                if (!(start == 0 && end == source.length())) {
                    source = source.subSequence(start, end);
                }
                return TextInputManager.getInstance().process(0, source.length(), 0, source);
            }
            return source;
        }
        TextInputManager tim2 = TextInputManager.getInstance();
        if (this.watcher == null) {
            this.watcher = new InputWatcher(this.textView, this);
        }
        tim2.registerCallback(this.watcher);
        return source;
    }
}
