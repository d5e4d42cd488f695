/*
 * Builds an array sized to the MediaType count, in which index 0 holds 1, index 1 holds 2, and any
 * further index stays 0.
 */
package unnamed;

import livekit.org.webrtc.MediaStreamTrack;

public abstract class MediaTypeSwitchMap {
    // Maps MediaType ordinals to switch case labels.
    public static final int[] $SwitchMap$livekit$org$webrtc$MediaStreamTrack$MediaType;

    static {
        int[] switchMap = new int[MediaStreamTrack.MediaType.values().length];
        try {
            switchMap[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            switchMap[1] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$livekit$org$webrtc$MediaStreamTrack$MediaType = switchMap;
    }
}
