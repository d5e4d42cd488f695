/*
 * A fixed timeline with exactly one window and one period, filled from the values given at
 * construction. getWindow reports the media item, the live flag, the live settings and durationUs,
 * and getPeriod reports defaultPositionUs as the period duration. PERIOD_UID is the only uid that
 * maps to period index 0.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public final class PlaceholderTimeline extends WindowPeriodList {
    public static final Object PERIOD_UID = new Object();
    public final long defaultPositionUs;
    public final long durationUs;
    public final MediaEntry mediaItem;
    public final boolean isLive;
    public final LiveSettings liveConfiguration;

    // Builds a default media item once; the results are not kept.
    static {
        ClippingSettingsBuilder clippingBuilder = new ClippingSettingsBuilder();
        DrmSchemeInfo drmSchemeInfo = new DrmSchemeInfo();
        List list = Collections.EMPTY_LIST;
        CompactList emptyEntries = CompactList.EMPTY;
        LiveSettingsBuilder liveBuilder = new LiveSettingsBuilder();
        RequestInfo requestInfo = RequestInfo.EMPTY;
        Uri uri = Uri.EMPTY;
        // The check passes when no license URI is set or when a scheme UUID is present.
        Checks.checkState(drmSchemeInfo.licenseUri == null || drmSchemeInfo.uuid != null);
        if (uri != null) {
            DrmSettings drmSettings = drmSchemeInfo.uuid != null ? new DrmSettings(drmSchemeInfo) : null;
            new LocalSource(uri, null, drmSettings, null, list, null, emptyEntries, -9223372036854775807L);
        }
        Object defaultId = MediaEntry.DEFAULT_ID;
        new ClippingSettings(clippingBuilder);
        new LiveSettings(liveBuilder);
        MediaDetails mediaDetails = MediaDetails.EMPTY;
    }

    public PlaceholderTimeline(long defaultPositionUs, boolean isLive, boolean useLiveSettings, MediaEntry mediaItem) {
        super();
        LiveSettings liveSettings;
        // liveConfiguration takes mediaItem.liveSettings only when useLiveSettings is true and is
        // null otherwise; a null mediaItem with useLiveSettings true fails here, before the
        // getClass() check.
        if (useLiveSettings) {
            liveSettings = mediaItem.liveSettings;
        } else {
            liveSettings = null;
        }
        this.defaultPositionUs = defaultPositionUs;
        // durationUs is copied from defaultPositionUs, so the window duration and the period
        // duration always match.
        this.durationUs = defaultPositionUs;
        this.isLive = isLive;
        mediaItem.getClass();
        this.mediaItem = mediaItem;
        this.liveConfiguration = liveSettings;
    }

    @Override // unnamed.WindowPeriodList
    public final int getIndexOfPeriod(Object obj) {
        // The comparison is by identity, so only the PERIOD_UID object itself maps to 0 and any
        // other reference gives -1.
        if (PERIOD_UID != obj) {
            return -1;
        }
        return 0;
    }

    @Override // unnamed.WindowPeriodList
    public final PeriodInfo getPeriod(int i, PeriodInfo period, boolean z) {
        Checks.checkIndex(i, 1);
        // The period uid is filled only when the caller asks for it through z; otherwise the
        // period carries null.
        Object uid = z ? PERIOD_UID : null;
        period.getClass();
        AdPlan adPlaybackState = AdPlan.NONE;
        period.set(null, uid, 0, this.defaultPositionUs, 0L, adPlaybackState, false);
        return period;
    }

    @Override // unnamed.WindowPeriodList
    public final int getPeriodCount() {
        return 1;
    }

    @Override // unnamed.WindowPeriodList
    public final Object getUidOfPeriod(int i) {
        Checks.checkIndex(i, 1);
        return PERIOD_UID;
    }

    @Override // unnamed.WindowPeriodList
    public final Window2 getWindow(int i, Window2 window2, long j) {
        Checks.checkIndex(i, 1);
        // -9223372036854775807L equals Long.MIN_VALUE + 1 and fills the three time fields that
        // come before the live flag.
        window2.set(Window2.SINGLE_UID, this.mediaItem, -9223372036854775807L, -9223372036854775807L, -9223372036854775807L, this.isLive, false, this.liveConfiguration, 0L, this.durationUs, 0, 0, 0L);
        return window2;
    }

    @Override // unnamed.WindowPeriodList
    public final int getWindowCount() {
        return 1;
    }
}
