/*
 * Builds and updates the layered background of a MaterialButton. The background is a
 * RippleDrawable whose content is an InsetDrawable around a two-layer LayerDrawable (stroke layer
 * at index 0, filled layer at index 1) and whose mask is a separate white ShapedDrawable.
 * rebuildBackground creates this tree from the current fields and installs it on the button. The
 * getters reach back into the tree by fixed layer indices, so setShapeAppearance, updateTint and
 * updatePadding depend on that layout. Before the first rebuild the getters return null and the
 * update methods skip their drawable work.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;

import java.lang.reflect.Field;

public final class MaterialButtonHelper {
    public final MaterialButton button;
    public ShapeAppearance shapeAppearance;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;
    public int strokeWidth;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode backgroundTintMode;
    public ColorStateList fillColor;
    public ColorStateList rippleColor;
    public int elevation;
    public boolean useThemeStroke = false;
    public boolean layoutReady = false;
    public boolean toggled = false;
    public boolean checkable;
    public ShapedDrawable shapeDrawable;
    public RippleDrawable rippleDrawable;

    public MaterialButtonHelper(MaterialButton button, ShapeAppearance shapeAppearance) {
        this.button = button;
        this.shapeAppearance = shapeAppearance;
    }

    public final ShapeAppearanceHolder getInnerShape() {
        LayerDrawable rippleDrawable = this.rippleDrawable;
        // With fewer than two ripple layers there is no mask, so null is returned. The chosen
        // layer is cast to ShapeAppearanceHolder, so a layer of another type would throw
        // ClassCastException.
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 1) {
            return null;
        }

        // The mask layer sits at index 2 when present, otherwise at index 1
        if (this.rippleDrawable.getNumberOfLayers() > 2) {
            return (ShapeAppearanceHolder) this.rippleDrawable.getDrawable(2);
        }

        return (ShapeAppearanceHolder) this.rippleDrawable.getDrawable(1);
    }

    public final ShapedDrawable getBackgroundLayer(boolean toggleable) {
        LayerDrawable rippleDrawable = this.rippleDrawable;

        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0) {
            // Unwraps ripple layer 0, the InsetDrawable, to its LayerDrawable. Passing false picks
            // index 1, the filled layer, and passing true picks index 0, the stroke layer,
            // matching the order rebuildBackground uses.
            return (ShapedDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable
                    .getDrawable(0))
                    .getDrawable())
                    .getDrawable(!toggleable ? 1 : 0);
        }

        return null;
    }

    public final void setShapeAppearance(ShapeAppearance shapeAppearance) {
        this.shapeAppearance = shapeAppearance;

        // Each layer is looked up afresh and skipped if missing. Called before any rebuild, this
        // only stores the model for the next rebuildBackground.
        if (getBackgroundLayer(false) != null) {
            getBackgroundLayer(false).setShapeAppearanceModel(shapeAppearance);
        }

        if (getBackgroundLayer(true) != null) {
            getBackgroundLayer(true).setShapeAppearanceModel(shapeAppearance);
        }

        if (getInnerShape() != null) {
            getInnerShape().setShapeAppearanceModel(shapeAppearance);
        }
    }

    /**
     * Stores the new top and bottom insets and shifts the button's padding by the change, so
     * content keeps its place inside the inset background. For example, insetTop going from 6 to
     * 10 with paddingTop 20 gives 24. Start and end padding stay unchanged.
     */
    public final void updatePadding(int top, int bottom) {
        MaterialButton button = this.button;
        Field field = FieldCache.reflectedField;

        int paddingStart = button.getPaddingStart();
        int paddingTop = button.getPaddingTop();
        int paddingEnd = button.getPaddingEnd();
        int paddingBottom = button.getPaddingBottom();
        int previousPaddingTop = this.insetTop;
        int previousPaddingBottom = this.insetBottom;
        this.insetBottom = bottom;
        this.insetTop = top;

        // While layoutReady is false the whole background is rebuilt, so the new insets reach the
        // InsetDrawable.
        if (!layoutReady) {
            rebuildBackground();
        }

        button.setPaddingRelative(
                paddingStart,
                paddingTop + top - previousPaddingTop,
                paddingEnd,
                paddingBottom + bottom - previousPaddingBottom);
    }

    /**
     * Rebuilds the layered ripple background from the current shape, tint, stroke and inset values.
     */
    public final void rebuildBackground() {
        // The filled layer carries the elevation overlay, the background tint and tint mode, and a
        // stroke of strokeWidth coloured with fillColor.
        ShapedDrawable backgroundDrawable = new ShapedDrawable(shapeAppearance);
        backgroundDrawable.initElevationOverlay(button.getContext());
        DrawableTinting.setTintList(backgroundDrawable, backgroundTint);
        PorterDuff.Mode backgroundTintMode = this.backgroundTintMode;
        if (backgroundTintMode != null) {
            DrawableTinting.setTintMode(backgroundDrawable, backgroundTintMode);
        }
        float strokeWidth = (float) this.strokeWidth;
        ColorStateList fillColor = this.fillColor;
        backgroundDrawable.state.strokeWidth = strokeWidth;
        backgroundDrawable.invalidateSelf();
        ShapedDrawableState state = backgroundDrawable.state;
        // The comparison is by reference. onStateChange runs only when a different colour list
        // object is set, so the drawable re-resolves colours for its current state.
        if (state.strokeColor != fillColor) {
            state.strokeColor = fillColor;
            backgroundDrawable.onStateChange(backgroundDrawable.getState());
        }
        // The stroke layer is tinted 0, so it is fully transparent and draws only its outline. The
        // outline uses the theme colour from Log2.resolveColor when useThemeStroke is set, and 0
        // otherwise.
        ShapedDrawable strokeDrawable = new ShapedDrawable(shapeAppearance);
        strokeDrawable.setTint(0);
        float strokeWidth2 = (float) this.strokeWidth;
        int strokeColor = this.useThemeStroke ? Log2.resolveColor(2130968789, this.button) : 0;
        strokeDrawable.state.strokeWidth = strokeWidth2;
        strokeDrawable.invalidateSelf();
        ColorStateList valueOf = ColorStateList.valueOf(strokeColor);
        ShapedDrawableState state2 = strokeDrawable.state;
        if (state2.strokeColor != valueOf) {
            state2.strokeColor = valueOf;
            strokeDrawable.onStateChange(strokeDrawable.getState());
        }

        // The white mask confines the ripple to the same shape. Unlike the content, the mask is
        // not inset.
        this.shapeDrawable = new ShapedDrawable(shapeAppearance);
        DrawableTinting.setTint(this.shapeDrawable, -1);
        ColorStateList rippleColor = RippleColors.sanitizeColor(this.rippleColor);

        Drawable rippleContent = new LayerDrawable(new Drawable[] {
                strokeDrawable,
                backgroundDrawable,
        });

        int insetLeft = this.insetLeft;
        int insetTop = this.insetTop;
        int insetRight = this.insetRight;
        int insetBottom = this.insetBottom;
        rippleContent = new InsetDrawable(rippleContent, insetLeft, insetTop, insetRight, insetBottom);

        ShapedDrawable shapeDrawable = this.shapeDrawable;
        this.rippleDrawable = new RippleDrawable(rippleColor, rippleContent, shapeDrawable);
        this.button.setInternalBackground(this.rippleDrawable);

        // Elevation is applied to the filled layer only, read back through getBackgroundLayer from
        // the tree just installed.
        ShapedDrawable materialShapeDrawable = getBackgroundLayer(false);
        if (materialShapeDrawable != null) {
            int elevation = this.elevation;
            materialShapeDrawable.setElevation(elevation);
        }
    }

    /**
     * Reapplies strokeWidth, fillColor and the stroke colour to the existing layers without
     * rebuilding them. The stroke layer is touched only when the filled layer exists.
     */
    public final void updateTint() {
        ShapedDrawable backgroundDrawable = getBackgroundLayer(false);
        ShapedDrawable strokeDrawable = getBackgroundLayer(true);

        if (backgroundDrawable != null) {
            float strokeWidth = (float) this.strokeWidth;
            ColorStateList fillColor = this.fillColor;
            backgroundDrawable.state.strokeWidth = strokeWidth;
            backgroundDrawable.invalidateSelf();
            ShapedDrawableState state = backgroundDrawable.state;
            if (state.strokeColor != fillColor) {
                state.strokeColor = fillColor;
                backgroundDrawable.onStateChange(backgroundDrawable.getState());
            }

            if (strokeDrawable != null) {
                float strokeWidth2 = (float) this.strokeWidth;
                int strokeColor = this.useThemeStroke ? Log2.resolveColor(2130968789, this.button) : 0;
                strokeDrawable.state.strokeWidth = strokeWidth2;
                strokeDrawable.invalidateSelf();
                ColorStateList valueOf = ColorStateList.valueOf(strokeColor);
                ShapedDrawableState state2 = strokeDrawable.state;
                if (state2.strokeColor != valueOf) {
                    state2.strokeColor = valueOf;
                    strokeDrawable.onStateChange(strokeDrawable.getState());
                }
            }
        }
    }
}
