/*
 * Adapts a font fetch result into a FontHolder and then forwards it to a second callback. On
 * success it applies the holder's text style to the typeface and stores it. Both outcomes mark the
 * holder as resolved before the forwarded callback runs.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontRequestCallback extends FontCallback {
    public final FontHolder fontHolder;
    public final FontRequestCallback2 callback;

    public FontRequestCallback(FontHolder fontHolder, FontRequestCallback2 fontRequestCallback) {
        this.fontHolder = fontHolder;
        this.callback = fontRequestCallback;
    }

    @Override
    public final void onFontRetrievalFailed(int i) {
        FontHolder fontHolder = this.fontHolder;
        // Set on failure too, so fontResolved means the request finished, not that a font is
        // present.
        fontHolder.fontResolved = true;
        this.callback.onFontRetrievalFailed(i);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        FontHolder fontHolder = this.fontHolder;
        // The stored font already carries the holder's textStyle, and that styled typeface is what
        // gets forwarded, with false as the second argument.
        Typeface create = Typeface.create(typeface, fontHolder.textStyle);
        fontHolder.font = create;
        fontHolder.fontResolved = true;
        this.callback.onFontRetrieved(create, false);
    }
}
