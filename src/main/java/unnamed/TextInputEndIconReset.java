/*
 * Clears a TextInputLayout's end-icon behaviour during setUp. Mode 0 removes only the click and
 * long-click listeners; any other mode removes the click listener, the drawable and the content
 * description.
 */
package unnamed;

import com.google.android.material.textfield.TextInputLayout;

/** Reset EndIconDelegate */
public final class TextInputEndIconReset extends EndIconDelegate {
  public final int mode;

  public TextInputEndIconReset(TextInputLayout layout, int mode) {
    super(layout);
    this.mode = mode;
  }

  @Override
  public final void setUp() {
    switch (mode) {
      case 0:
        inputLayout.setEndIconOnClickListener(null);
        inputLayout.setEndIconOnLongClickListener(null);
        break;
      default:
        inputLayout.setEndIconOnClickListener(null);
        inputLayout.setEndIconDrawable(null);
        inputLayout.setEndIconContentDescription(null);
        break;
    }
  }
}
