package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Handler that does nothing and reports no lock and no served view. */
public final class NullInputMethodHandler extends gi2 {
  /**
   * Holds no state, so one shared instance serves every caller.
   */
  public static final NullInputMethodHandler INSTANCE = new NullInputMethodHandler();

  @Override
  public boolean a(InputMethodManager inputMethodManager) {
    return false;
  }

  @Override
  public Object b(InputMethodManager inputMethodManager) {
    return null;
  }

  @Override
  public View c(InputMethodManager inputMethodManager) {
    return null;
  }
}
