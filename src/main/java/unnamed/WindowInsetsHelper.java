/*
 * Base layer behind WindowInsetsCompat that returns neutral defaults: no insets, not round, not
 * consumed, all types visible and no cutout. Subclasses override these to supply real values.
 * CONSUMED is built once when the class loads, using a styler chosen by API level. equals and
 * hashCode use the overridable getters, so a subclass override changes equality as well.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import j$.util.Objects;

public class WindowInsetsHelper {

    public static final WindowInsetsCompat CONSUMED;
    public final WindowInsetsCompat windowInsets;

    static {
        int sdkInt = Build.VERSION.SDK_INT;
        // API 30 and above uses WindowInsetsStyler, API 29 uses Api29InsetsStyler, and older
        // releases use the legacy one. The built insets are then read through getWindowInsets,
        // getRootInsets and getLayoutInsets in turn.
        CONSUMED = (sdkInt >= 30 ? new WindowInsetsStyler() : sdkInt >= 29 ? new Api29InsetsStyler() : new LegacyInsetsStyler())
                .build().impl.getWindowInsets().impl.getRootInsets().impl.getLayoutInsets();
    }

    public WindowInsetsHelper(WindowInsetsCompat windowInsets) {
        this.windowInsets = windowInsets;
    }

    public WindowInsetsCompat getWindowInsets() {
        return this.windowInsets;
    }

    public WindowInsetsCompat inset(int insetLeft, int insetTop, int insetRight, int insetBottom) {
        // The base version ignores all four amounts and returns the shared CONSUMED instance.
        return CONSUMED;
    }

    public boolean isRound() {
        return false;
    }

    public void applyTo(View view) {
    }

    public DisplayCutout getDisplayCutout() {
        return null;
    }

    public WindowInsetsCompat getRootInsets() {
        return this.windowInsets;
    }

    public void setRootWindowInsets(WindowInsetsCompat rootWindowInsets) {
    }

    public WindowInsetsCompat getLayoutInsets() {
        return this.windowInsets;
    }

    public Insets getInsets(int type) {
        return Insets.NONE;
    }

    public Insets getMaxInsets(int type) {
        // Any type with bit 8 set is rejected through ThrowHelper with the IME message. Every
        // other type gets Insets.NONE.
        if ((type & 8) == 0) {
            return Insets.NONE;
        }
        ThrowHelper.throwIllegalArgumentMessage("Unable to query the maximum insets for IME");
        return null;
    }

    public boolean isVisible(int type) {
        return true;
    }

    public void setSystemWindowInsets(Insets systemWindowInsets) {
    }

    public void setInsetsArray(Insets[] insetsArray) {
    }

    public boolean isConsumed() {
        return false;
    }

    /**
     * Mandatory insets fall back to the system insets, as waterfall and system gesture insets do
     * below, so a subclass that overrides only getSystemInsets changes all three.
     */
    public Insets getMandatoryInsets() {
        return getSystemInsets();
    }

    @Override
    public int hashCode() {
        // The hash uses the same five values that equals compares, so equal helpers hash alike.
        return Objects.hash(Boolean.valueOf(isConsumed()), Boolean.valueOf(isRound()), getSystemInsets(), getStableInsets(), getDisplayCutout());
    }

    public Insets getStableInsets() {
        return Insets.NONE;
    }

    public Insets getWaterfallInsets() {
        return getSystemInsets();
    }

    public Insets getSystemInsets() {
        return Insets.NONE;
    }

    public Insets getSystemGestureInsets() {
        return getSystemInsets();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The check is instanceof rather than a class match, so helpers of different subclasses
        // compare equal when all five getters agree.
        if (!(obj instanceof WindowInsetsHelper)) {
            return false;
        }
        WindowInsetsHelper other = (WindowInsetsHelper) obj;
        return isConsumed() == other.isConsumed() && isRound() == other.isRound() && Objects.equals(getSystemInsets(), other.getSystemInsets()) && Objects.equals(getStableInsets(), other.getStableInsets()) && Objects.equals(getDisplayCutout(), other.getDisplayCutout());
    }
}
