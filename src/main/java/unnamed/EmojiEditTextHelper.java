/*
 * Adds emoji handling to one EditText. It wraps key listeners, reads an emoji-enabled flag from
 * styled attributes, and switches the emoji state held by the support object built in the
 * constructor. applyAttributes feeds setEmojiEnabled, which updates that shared state and, when
 * enabling, attaches the metadata repository to the target.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class EmojiEditTextHelper {
    public final EditText editText;
    public final EmojiEditTextSupport emojiHelper;

    public EmojiEditTextHelper(EditText editText) {
        this.editText = editText;
        this.emojiHelper = new EmojiEditTextSupport(editText);
    }

    /**
     * Returns the listener unchanged when it is null, a NumberKeyListener or already an
     * EmojiKeyListener, so repeated calls never wrap twice. Any other listener is wrapped once.
     */
    public final KeyListener wrapKeyListener(KeyListener keyListener) {
        if (!(keyListener instanceof NumberKeyListener)) {
            if (!(keyListener instanceof EmojiKeyListener) && keyListener != null) {
                if (keyListener instanceof NumberKeyListener) {
                    return keyListener;
                }
                return new EmojiKeyListener(keyListener);
            }
            return keyListener;
        }
        return keyListener;
    }

    public final void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        boolean emojiEnabled;
        TypedArray typedArray = editText.getContext().obtainStyledAttributes(attrs, EmojiStyleable.EMOJI_EDIT_TEXT, defStyleAttr, 0);
        try {
            // An attribute missing at index 14 counts as enabled, so only an explicit false turns
            // emoji off.
            emojiEnabled = !typedArray.hasValue(14) || typedArray.getBoolean(14, true);
        } finally {
            // Recycled in finally so the array is released even when reading it throws.
            typedArray.recycle();
        }
        setEmojiEnabled(emojiEnabled);
    }

    public final void setEmojiEnabled(boolean enabled) {
        EmojiCompatState state = (EmojiCompatState) ((EmojiHelperImpl) this.emojiHelper.holderValue).secondary;
        // Nothing happens when the flag is unchanged, so the callback is never removed twice.
        if (state.enabled != enabled) {
            if (state.initCallback != null) {
                TextInputManager inputManager = TextInputManager.getInstance();
                InitCallback initCallback = state.initCallback;
                AppLog.checkNotNull(initCallback, "initCallback cannot be null");
                // The callback is removed while holding the manager's write lock, which shuts out
                // anything else taking that lock during the removal.
                ReentrantReadWriteLock lock = inputManager.lock;
                ((ReadWriteLock) lock).writeLock().lock();
                try {
                    inputManager.initCallbacks.remove(initCallback);
                } finally {
                    ((ReadWriteLock) lock).writeLock().unlock();
                }
            }
            // The flag is stored before the attach so the state already reads as enabled while it
            // runs.
            state.enabled = enabled;
            if (enabled) {
                EmojiCompatState.attach(state.target, TextInputManager.getInstance().getMetadataRepo());
            }
        }
    }
}
