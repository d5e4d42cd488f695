/*
 * Keeps display flag bits and applies only the bits that changed to an AppCompat Toolbar.
 * setDisplayOptions XORs the old and new flags, then updates the navigation icon and description
 * for bit 4, the logo for bits 1 and 2, title and subtitle for bit 8, and the custom view for bit
 * 16. The two update helpers read displayFlags, so they depend on it being assigned before they
 * run, and toolbar must be set before any call.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarDisplayHelper implements ToolbarDecor {

    public View customView;
    public int displayFlags;
    public CharSequence navDescription;
    public int navDescriptionRes;
    public Drawable navIcon;
    public Drawable defaultNavIcon;
    public Drawable logo;
    public Drawable logoCandidate;
    public CharSequence subtitle;
    public CharSequence title;

    public Toolbar toolbar;
    public boolean titleSet;

    public final void setDisplayOptions(int flags) {
        Toolbar toolbar = this.toolbar;
        // Example: old flags 6 and new flags 12 give diff 10, so the logo and title are updated
        // while the navigation icon, whose bit 4 is set in both, is left alone.
        int diff = flags ^ this.displayFlags;
        this.displayFlags = flags;
        if (diff != 0) {
            if ((diff & 4) != 0) {
                if ((flags & 4) != 0) {
                    updateNavigationContentDescription();
                }
                if ((this.displayFlags & 4) != 0) {
                    Drawable drawable = this.navIcon;
                    // With no explicit icon set, the default navigation icon is shown.
                    if (drawable == null) {
                        drawable = this.defaultNavIcon;
                    }
                    toolbar.setNavigationIcon(drawable);
                } else {
                    toolbar.setNavigationIcon(null);
                }
            }
            if ((diff & 3) != 0) {
                updateLogo();
            }
            if ((diff & 8) != 0) {
                if ((flags & 8) != 0) {
                    CharSequence charSequence = this.title;
                    toolbar.setTitle(charSequence);
                    charSequence = this.subtitle;
                    toolbar.setSubtitle(charSequence);
                } else {
                    toolbar.setTitle(null);
                    toolbar.setSubtitle(null);
                }
            }
            if ((diff & 16) != 0) {
                View view = this.customView;
                if (view == null) {
                    // Returning here is harmless because the custom view step is last; without a
                    // custom view a change to bit 16 does nothing.
                    return;
                }
                if ((flags & 16) != 0) {
                    toolbar.addView(view);
                } else {
                    toolbar.removeView(view);
                }
            }
        }
    }

    public final void updateNavigationContentDescription() {
        if ((this.displayFlags & 4) != 0) {
            if (TextUtils.isEmpty(this.navDescription)) {
                this.toolbar.setNavigationContentDescription(this.navDescriptionRes);
            } else {
                this.toolbar.setNavigationContentDescription(this.navDescription);
            }
        }
    }

    public final void updateLogo() {
        // A logo shows only when bit 2 is set; bit 1 then prefers logoCandidate, falling back to
        // logo when the candidate is null.
        Drawable logo = (this.displayFlags & 2) != 0 ? ((this.displayFlags & 1) != 0 ? (this.logoCandidate == null ? this.logo : this.logoCandidate) : this.logo) : null;
        this.toolbar.setLogo(logo);
    }
}
