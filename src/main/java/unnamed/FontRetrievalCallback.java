/*
 * Completes a FontTarget from a font retrieval outcome and then notifies the FontLoadCallback;
 * resolved is set on both success and failure before the callback runs.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontRetrievalCallback extends d05 {
    public final FontTarget target;
    public final FontLoadCallback callback;

    public FontRetrievalCallback(FontTarget target, FontLoadCallback callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void onFontRetrievalFailed(int i) {
        this.target.resolved = true;
        this.callback.onFontFailed(i);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        FontTarget fontTarget = this.target;
        // The callback gets the typeface recreated with the target's style, and that same object
        // is stored on the target.
        Typeface derivedTypeface = Typeface.create(typeface, fontTarget.style);
        fontTarget.typeface = derivedTypeface;
        fontTarget.resolved = true;
        this.callback.onFontLoaded(derivedTypeface, false);
    }
}
