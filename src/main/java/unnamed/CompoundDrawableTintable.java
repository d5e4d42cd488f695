/*
 * Contract for views whose compound drawables accept a tint color list and a PorterDuff tint mode.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface CompoundDrawableTintable
{
    void setSupportCompoundDrawablesTintList(final ColorStateList p0);
    
    void setSupportCompoundDrawablesTintMode(final PorterDuff.Mode p0);
}
