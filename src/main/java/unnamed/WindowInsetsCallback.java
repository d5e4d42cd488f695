/*
 * Callback that receives a view and an insets value and returns a value of the same type to use in
 * its place.
 */
package unnamed;

import android.view.View;

public interface WindowInsetsCallback {
    jt6 onApplyWindowInsets(View view, jt6 insets);
}
