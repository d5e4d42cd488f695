/*
 * Gathers small static helpers that return Android accessibility action constants and the
 * AutofillManager class, convert a node's content-change interval between the platform
 * java.time.Duration and j$.time.Duration, and throw Kotlin's NoWhenBranchMatchedException on
 * demand. The same class also serves as a Smack Function, and its three static instances behave
 * identically because apply never looks at which instance it runs on. None of the helpers keep
 * state, so they can be called in any order.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;
import android.view.autofill.AutofillManager;

import j$.time.Duration;
import j$.time.TimeConversions;

import kotlin.NoWhenBranchMatchedException;

import org.jivesoftware.smack.packet.AbstractIqBuilder;
import org.jivesoftware.smack.util.Function;

public final class AccessibilityActions implements Function {
    /**
     * The three instances are distinct objects that share one apply behavior, so code can tell
     * them apart only by comparing references.
     */
    public static final AccessibilityActions showOnScreenAdapter = new AccessibilityActions();
    public static final AccessibilityActions autofillAdapter = new AccessibilityActions();
    public static final AccessibilityActions durationAdapter = new AccessibilityActions();

    /**
     * Each getter below returns the platform's static constant as is, so every caller gets the
     * same shared AccessibilityAction object.
     */
    public static AccessibilityNodeInfo.AccessibilityAction getContextClickAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getDragCancelAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getDragDropAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getDragStartAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getHideTooltipAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getImeEnterAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getMoveWindowAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getPageDownAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getPageLeftAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getPageRightAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getPageUpAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getPressAndHoldAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollDownAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollLeftAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollRightAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollToPositionAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollUpAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getSetProgressAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getShowOnScreenAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getShowTextSuggestionsAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getShowTooltipAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP;
    }

    /**
     * Returns the class object itself, not a service instance, so no Context is needed.
     */
    public static Class getAutofillManagerClass() {
        return AutofillManager.class;
    }

    @Override
    public Object apply(Object obj) {
        // Casts the argument to String and hands it to AbstractIqBuilder.b. A non-String argument
        // throws ClassCastException here, while null passes the cast unchanged.
        return AbstractIqBuilder.b((String) obj);
    }

    public static Duration getMinDuration(AccessibilityNodeInfo accessibilityNodeInfo) {
        // Reads the node's minimum interval between content changes as a platform Duration and
        // converts it to the j$.time type that callers use.
        return TimeConversions.convert(accessibilityNodeInfo.getMinDurationBetweenContentChanges());
    }

    public static void throwNoWhenBranch() {
        // Always throws, so a call marks a branch that must not be reached; it never returns
        // normally.
        throw new NoWhenBranchMatchedException();
    }

    public static void setMinDuration(AccessibilityNodeInfo accessibilityNodeInfo, Duration duration) {
        // Mirrors getMinDuration: converts the j$.time Duration back to the platform type before
        // storing it on the node.
        accessibilityNodeInfo.setMinDurationBetweenContentChanges(TimeConversions.convert(duration));
    }
}
