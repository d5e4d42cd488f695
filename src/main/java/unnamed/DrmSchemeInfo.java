/*
 * Mutable holder of DRM settings; the no-argument constructor starts with an empty map, an empty
 * list and forceDefault true, while the int constructor ignores its argument and leaves every
 * field at Java defaults.
 */
package unnamed;

import android.net.Uri;

import java.util.UUID;

public final class DrmSchemeInfo {
    public UUID uuid;
    public boolean forceDefault;
    public boolean forceSessionsForAudioAndVideo;
    public boolean multiSession;
    public FrozenMap format;
    public ImmutableCollection2 drmSessionManager;
    public Uri licenseUri;
    public byte[] initData;

    public DrmSchemeInfo() {
        this.format = HashedImmutableMap.EMPTY;
        this.forceDefault = true;
        this.drmSessionManager = ArrayImmutableList.EMPTY;
    }

    public DrmSchemeInfo(int i) {
    }
}
