/*
 * Forwards Android audio routing change callbacks to AudioRoutingHandler.onRouteChanged, passing
 * the owning handler together with the AudioRouting that changed.
 */
package unnamed;

import android.media.AudioRouting;

public final class RoutingChangeListener implements AudioRouting.OnRoutingChangedListener {
    public final AudioRoutingHandler owner;

    public RoutingChangeListener(AudioRoutingHandler audioRoutingHandler) {
        this.owner = audioRoutingHandler;
    }

    @Override
    public final void onRoutingChanged(AudioRouting audioRouting) {
        AudioRoutingHandler.onRouteChanged(this.owner, audioRouting);
    }
}
