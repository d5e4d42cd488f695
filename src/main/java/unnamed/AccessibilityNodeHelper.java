/*
 * Static forwarders onto the platform AccessibilityNodeInfo and its CollectionItemInfo. Each
 * method makes one platform call. The three that hand back item info or a related node pass the
 * platform object to an h3 or i3 constructor instead of returning it bare.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class AccessibilityNodeHelper {
    /**
     * Arguments map in order: z is heading, i is column index, i2 is row index, i3 is column span,
     * i4 is row span, z2 is selected, str is row title and str2 is column title. Swapping either
     * the index pair or the span pair silently swaps rows and columns.
     */
    public static h3 createCollectionItemInfo(boolean z, int i, int i2, int i3, int i4, boolean z2, String str, String str2) {
        return new h3(new AccessibilityNodeInfo.CollectionItemInfo.Builder().setHeading(z).setColumnIndex(i).setRowIndex(i2).setColumnSpan(i3).setRowSpan(i4).setSelected(z2).setRowTitle(str).setColumnTitle(str2).build());
    }

    public static i3 getChildNode(AccessibilityNodeInfo accessibilityNodeInfo, int index, int i) {
        AccessibilityNodeInfo child = accessibilityNodeInfo.getChild(index, i);
        // A missing child yields null, not a wrapper around null, so callers must check the
        // result.
        if (child == null) {
            return null;
        }
        return new i3((Object) child);
    }

    /**
     * obj must be a CollectionItemInfo or the cast throws ClassCastException; getRowTitleOf has
     * the same requirement.
     */
    public static String getColumnTitleOf(Object obj) {
        return ((AccessibilityNodeInfo.CollectionItemInfo) obj).getColumnTitle();
    }

    public static String getRowTitleOf(Object obj) {
        return ((AccessibilityNodeInfo.CollectionItemInfo) obj).getRowTitle();
    }

    public static AccessibilityNodeInfo.ExtraRenderingInfo getExtraRenderingInfoOf(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getExtraRenderingInfo();
    }

    /**
     * As with getChildNode, a missing parent comes back as plain null.
     */
    public static i3 getParentNode(AccessibilityNodeInfo accessibilityNodeInfo, int i) {
        AccessibilityNodeInfo parent = accessibilityNodeInfo.getParent(i);
        if (parent == null) {
            return null;
        }
        return new i3((Object) parent);
    }

    public static String getUniqueIdOf(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getUniqueId();
    }

    public static boolean isTextSelectableOf(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isTextSelectable();
    }

    public static void setTextSelectableOf(AccessibilityNodeInfo accessibilityNodeInfo, boolean z) {
        accessibilityNodeInfo.setTextSelectable(z);
    }

    public static void setUniqueIdOf(AccessibilityNodeInfo accessibilityNodeInfo, String str) {
        accessibilityNodeInfo.setUniqueId(str);
    }
}
