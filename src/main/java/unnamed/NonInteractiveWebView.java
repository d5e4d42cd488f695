package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * Handles input itself but reports it unconsumed, so parent views can still act on it.
 */
public final class NonInteractiveWebView extends WebView {
   // Lets the web view see the event but reports it as not consumed
   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      super.onTouchEvent(event);
      return false;
   }

   @Override
   public final boolean performClick() {
      // Base click handling runs; false reports the click as unhandled.
      super.performClick();
      return false;
   }

   public NonInteractiveWebView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
}
