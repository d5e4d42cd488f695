/*
 * Receives the outcome of a font request and applies it to the TypefaceHost reached through
 * owner.target, unless this callback was cancelled. Either outcome first cancels the host's
 * pending callback, then sets the host's typeface to the loaded one, or on failure to the fallback
 * given at construction. onTypefaceChanged is called only when the typeface actually differs.
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceLoadCallback extends FontRequestCallback2 {
    public boolean cancelled;
    public final CodedWriter owner;
    public final Typeface typeface;

    public TypefaceLoadCallback(CodedWriter owner, Typeface typeface) {
        this.typeface = typeface;
        this.owner = owner;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        if (!this.cancelled) {
            TypefaceHost host = (TypefaceHost) this.owner.target;
            TypefaceLoadCallback pending = host.pendingCallback;
            if (pending != null) {
                pending.cancelled = true;
            }
            Typeface current = host.typeface;
            Typeface fallback = this.typeface;
            // Compares by reference: the same Typeface object means no change notification.
            if (current != fallback) {
                host.typeface = fallback;
                host.onTypefaceChanged();
            }
        }
    }

    @Override
    public final void onFontRetrieved(Typeface loaded, boolean fromCache) {
        if (!this.cancelled) {
            TypefaceHost host = (TypefaceHost) this.owner.target;
            TypefaceLoadCallback pending = host.pendingCallback;
            if (pending != null) {
                pending.cancelled = true;
            }
            if (host.typeface != loaded) {
                host.typeface = loaded;
                host.onTypefaceChanged();
            }
        }
    }
}
