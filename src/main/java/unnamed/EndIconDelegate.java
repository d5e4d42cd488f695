/*
 * Base for behaviours tied to a TextInputLayout's end icon: the constructor caches the layout, its
 * context and its end icon view for subclasses, which must provide setUp.
 */
package unnamed;

import android.content.Context;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class EndIconDelegate {
    public final Context context;
    public final CheckableImageButton endIconView;
    public final TextInputLayout inputLayout;

    public EndIconDelegate(TextInputLayout textInputLayout) {
        this.inputLayout = textInputLayout;
        this.context = textInputLayout.getContext();
        this.endIconView = textInputLayout.getEndIconView();
    }

    /**
     * Accepts every box background mode unless a subclass overrides it.
     */
    public boolean isBoxBackgroundModeSupported(int i) {
        return true;
    }

    public abstract void setUp();

    public void setEndIconChecked(boolean z) {
    }
}
