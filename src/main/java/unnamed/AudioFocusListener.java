/*
 * Passes an audio focus change on in one of two ways, chosen by the int given at construction. It
 * either calls CommunicationAudioController.dispatchFocusChange with a Kotlin function, or
 * forwards the change to each listener held in a FocusListenerRegistry.
 */
package unnamed;

import android.media.AudioManager;

import biz.selvitia.app.features.audio.CommunicationAudioController;

import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
    public final Object key;
    public final int value;
    
    public AudioFocusListener(final Object key, final int value) {
        this.value = value;
        this.key = key;
    }
    
    @Override
    public final void onAudioFocusChange(final int n) {
        // With value 0, key must be a FocusListenerRegistry; with any other value it must be a
        // Function1, or the cast throws ClassCastException.
        switch (this.value) {
            default: {
                CommunicationAudioController.dispatchFocusChange(n, (Function1)this.key);
                return;
            }
            case 0: {
                // Forward the change to every registered listener
                final FocusListenerRegistry registry = (FocusListenerRegistry)this.key;
                final Set listeners = registry.listeners;
                // Synchronizing on the registry's set keeps other code that locks the same set
                // from changing it during the loop.
                synchronized (listeners) {
                    for (final AudioManager.OnAudioFocusChangeListener listener : (Set<AudioManager.OnAudioFocusChangeListener>)registry.listeners) {
                        listener.onAudioFocusChange(n);
                    }
                }
                return;
            }
        }
    }
}
