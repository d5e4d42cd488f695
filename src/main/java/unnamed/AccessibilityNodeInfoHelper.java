/*
 * Static forwarders for AccessibilityNodeInfo: each method calls the same-named platform member on
 * the node it is given and returns that member's result, so callers reach those members only
 * through these static methods. The two duration methods work differently. They convert between a
 * long count of milliseconds and a j$.time Duration, and they pass that Duration through
 * ErrorHandler instead of calling the node.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import j$.time.Duration;

public abstract class AccessibilityNodeInfoHelper {
    public static AccessibilityNodeInfo.AccessibilityAction getScrollInDirectionAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }

    /**
     * Fills the caller's Rect in place rather than returning a new one, so the caller must supply
     * the Rect and owns it.
     */
    public static void getBoundsInWindow(AccessibilityNodeInfo accessibilityNodeInfo, Rect rect) {
        accessibilityNodeInfo.getBoundsInWindow(rect);
    }

    public static CharSequence getContainerTitle(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getContainerTitle();
    }

    /**
     * Duration.toMillis throws ArithmeticException when the Duration is too large for a long; for
     * a 1.5 second Duration it returns 1500.
     */
    public static long getDurationMillis(AccessibilityNodeInfo info) {
        Duration duration = ErrorHandler.getDuration(info);
        return duration.toMillis();
    }

    public static boolean hasRequestInitialAccessibilityFocus(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.hasRequestInitialAccessibilityFocus();
    }

    public static boolean isAccessibilityDataSensitive(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isAccessibilityDataSensitive();
    }

    public static void setAccessibilityDataSensitive(AccessibilityNodeInfo accessibilityNodeInfo, boolean sensitive) {
        accessibilityNodeInfo.setAccessibilityDataSensitive(sensitive);
    }

    public static void setBoundsInWindow(AccessibilityNodeInfo accessibilityNodeInfo, Rect rect) {
        accessibilityNodeInfo.setBoundsInWindow(rect);
    }

    public static void setContainerTitle(AccessibilityNodeInfo accessibilityNodeInfo, CharSequence charSequence) {
        accessibilityNodeInfo.setContainerTitle(charSequence);
    }

    /**
     * Duration.ofMillis accepts any long, so 1500 becomes a 1.5 second Duration before it is
     * handed to ErrorHandler.setDuration.
     */
    public static void setDurationMillis(AccessibilityNodeInfo info, long millis) {
        Duration duration = Duration.ofMillis(millis);
        ErrorHandler.setDuration(info, duration);
    }

    public static void setQueryFromAppProcessEnabled(AccessibilityNodeInfo accessibilityNodeInfo, View view, boolean enabled) {
        accessibilityNodeInfo.setQueryFromAppProcessEnabled(view, enabled);
    }

    public static void setRequestInitialAccessibilityFocus(AccessibilityNodeInfo accessibilityNodeInfo, boolean requested) {
        accessibilityNodeInfo.setRequestInitialAccessibilityFocus(requested);
    }
}
