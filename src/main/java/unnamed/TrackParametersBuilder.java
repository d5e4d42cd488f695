/*
 * Builder for track selection parameters, producing a TrackParametersSnapshot. To the base builder
 * it adds seven boolean flags that default to true, per-renderer override maps, and a set of
 * disabled renderers. It can start empty, from a snapshot (copying the per-renderer collections),
 * or from a Context, which applies system captioning preferences and the display size. The
 * overridden setters delegate to the base and return this builder, so calls can be chained.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.accessibility.CaptioningManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class TrackParametersBuilder extends TrackParametersBuilderBase {

    public boolean firstFlag;

    public boolean secondFlag;

    public boolean thirdFlag;

    public boolean fourthFlag;

    public boolean fifthFlag;

    public boolean sixthFlag;

    public boolean seventhFlag;

    /**
     * Keyed by renderer index; each value is a Map of overrides for that renderer.
     */
    public final SparseArray rendererOverrides;

    /**
     * Renderer indices marked as disabled.
     */
    public final SparseBooleanArray rendererDisabled;

    public TrackParametersBuilder() {
        this.rendererOverrides = new SparseArray();
        this.rendererDisabled = new SparseBooleanArray();
        enableAllFlags();
    }

    public final void enableAllFlags() {
        this.firstFlag = true;
        this.secondFlag = true;
        this.thirdFlag = true;
        this.fourthFlag = true;
        this.fifthFlag = true;
        this.sixthFlag = true;
        this.seventhFlag = true;
    }

    @Override
    public final void addOverride(TrackIndexSet override) {
        // Keyed by track group, so a second override for the same group replaces the first.
        this.overrides.put(override.trackGroup, override);
    }

    @Override
    public final BaseTrackParameters build() {
        // The snapshot reads this builder's current state when it is built.
        return new TrackParametersSnapshot(this);
    }

    @Override
    public final TrackParametersBuilderBase clearOverrides() {
        super.clearOverrides();
        return this;
    }

    @Override
    public final TrackParametersBuilderBase setTextRoleFlags(int flags) {
        super.setTextRoleFlags(flags);
        return this;
    }

    public TrackParametersBuilder(TrackParametersSnapshot trackParametersSnapshot) {
        super(0);
        // Base fields come from the snapshot first; the flags and renderer collections below are
        // copied separately.
        applySnapshot(trackParametersSnapshot);
        this.firstFlag = trackParametersSnapshot.firstFlag;
        this.secondFlag = trackParametersSnapshot.secondFlag;
        this.thirdFlag = trackParametersSnapshot.thirdFlag;
        this.fourthFlag = trackParametersSnapshot.fourthFlag;
        this.fifthFlag = trackParametersSnapshot.fifthFlag;
        this.sixthFlag = trackParametersSnapshot.sixthFlag;
        this.seventhFlag = trackParametersSnapshot.seventhFlag;
        SparseArray sparseArray = trackParametersSnapshot.rendererOverrides;
        SparseArray sparseArray2 = new SparseArray();
        // Each renderer's map is copied into a new HashMap, so edits to this builder's maps leave
        // the snapshot's maps unchanged. The map entries themselves are shared.
        for (int index = 0; index < sparseArray.size(); index++) {
            sparseArray2.put(sparseArray.keyAt(index), new HashMap((Map) sparseArray.valueAt(index)));
        }
        this.rendererOverrides = sparseArray2;
        // A cloned array, so disabling renderers here does not alter the snapshot.
        this.rendererDisabled = trackParametersSnapshot.rendererDisabled.clone();
    }

    public TrackParametersBuilder(Context context) {
        int sdkInt = Util.SDK_INT;
        // Captioning settings are read on API 23 and up, or on older versions only when the
        // current thread has a Looper.
        if (sdkInt >= 23 || Looper.myLooper() != null) {
            CaptioningManager captioningManager = (CaptioningManager) context.getSystemService("captioning");
            // Only when system captions are enabled are text role flags and the preferred text
            // language taken from the captioning settings.
            if (captioningManager != null && captioningManager.isEnabled()) {
                this.textRoleFlags = 1088;
                Locale locale = captioningManager.getLocale();
                if (locale != null) {
                    // From API 21 the locale is given as a language tag, and as Locale.toString()
                    // before that.
                    this.preferredTextLanguages = ListFactory.copyOf(sdkInt >= 21 ? locale.toLanguageTag() : locale.toString());
                }
            }
        }
        // The viewport defaults to the full display size.
        Point displaySize = Util.getDisplaySize(context);
        setViewportSize(displaySize.x, displaySize.y);
        this.rendererOverrides = new SparseArray();
        this.rendererDisabled = new SparseBooleanArray();
        enableAllFlags();
    }

    @Override
    public final TrackParametersBuilderBase resetLimits() {
        // Only maxVideoLimit is changed; the flags and overrides keep their values.
        this.maxVideoLimit = -3;
        return this;
    }

    @Override
    public final TrackParametersBuilderBase setOverride(TrackIndexSet override) {
        super.setOverride(override);
        return this;
    }

    @Override
    public final TrackParametersBuilderBase setRendererDisabled(int rendererIndex, boolean disabled) {
        super.setRendererDisabled(rendererIndex, disabled);
        return this;
    }

    @Override
    public final TrackParametersBuilderBase setViewportSize(int width, int height) {
        super.setViewportSize(width, height);
        return this;
    }
}
