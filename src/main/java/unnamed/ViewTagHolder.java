/*
 * Walks a view tree depth first and visits only views recorded in visibleViews. Within a group,
 * children are searched from the highest index down, and the first non-null result from a child is
 * returned. At each view, a non-empty list stored under a fixed tag id triggers
 * TagListeners.dispatch.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class ViewTagHolder {
    public static final ArrayList pool = new ArrayList<>();
    public WeakHashMap visibleViews;
    public SparseArray tagMap;
    public WeakReference rootRef;

    public final View findTaggedView(View v) {
        WeakHashMap visibleViews = this.visibleViews;
        // A null map or an unrecorded view stops the search on that branch, so untracked subtrees
        // are skipped whole, children included.
        if (visibleViews == null || !visibleViews.containsKey(v)) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            int childCount = viewGroup.getChildCount();
            // Higher-index children are checked first, so among several matching children the last
            // one added wins.
            for (int i = childCount - 1; i >= 0; i--) {
                View taggedView = findTaggedView(viewGroup.getChildAt(i));
                if (taggedView != null) {
                    return taggedView;
                }
            }
        }
        ArrayList listeners = (ArrayList) v.getTag(2131362233);
        if (listeners != null) {
            // Only the last listener stored under this tag is notified.
            int last = listeners.size() - 1;
            // An empty list stored under the tag dispatches nothing.
            if (last >= 0) {
                TagListeners.dispatch();
            }
        }
        return null;
    }
}
