/*
 * Sets up an end icon on a TextInputLayout and animates it in and out. setUp must run before
 * animateEndIcon. It registers the listeners created in the constructor and builds the expand set,
 * a 150 ms scale from 0.8 to 1 played with a 100 ms fade-in, and a separate 100 ms fade-out.
 * Showing cancels the fade-out and hiding cancels the expand set, so at most one direction runs at
 * once.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.google.android.material.textfield.TextInputLayout;

public final class PasswordToggleEndIconDelegate extends EndIconDelegate {
    public final EditTextWatcher editTextWatcher;
    public final EditTextAttachListener editTextAttachListener;
    public final OnEditTextAttachedListener onEditTextAttachedListener;
    public final OnEndIconChangedListener onEndIconChangedListener;
    public ValueAnimator fadeOutAnimator;
    public AnimatorSet expandAnimatorSet;

    public PasswordToggleEndIconDelegate(TextInputLayout textInputLayout) {
        super(textInputLayout);
        this.editTextWatcher = new EditTextWatcher(this, 0);
        this.editTextAttachListener = new EditTextAttachListener(this, 0);
        this.onEditTextAttachedListener = new OnEditTextAttachedListener(this, 0);
        this.onEndIconChangedListener = new OnEndIconChangedListener(this, 0);
    }

    @Override
    public final void setUp() {
        Drawable drawable = FrameEncoding.loadDrawable(this.context, 2131231108);
        TextInputLayout textInputLayout = this.inputLayout;
        textInputLayout.setEndIconDrawable(drawable);
        textInputLayout.setEndIconContentDescription(textInputLayout.getResources().getText(2131821325));
        textInputLayout.setEndIconOnClickListener(new EndIconClickListener(this, 0));
        textInputLayout.m0.add(this.onEditTextAttachedListener);
        // When e is already non-null, the attach listener is called directly as well as being
        // registered above.
        if (textInputLayout.e != null) {
            this.onEditTextAttachedListener.attachTo(textInputLayout);
        }
        textInputLayout.q0.add(this.onEndIconChangedListener);
        ValueAnimator animator = ValueAnimator.ofFloat(0.8f, 1.0f);
        animator.setInterpolator(Interpolators.SCALE_IN);
        animator.setDuration(150L);
        // The scale animator uses updater index 1, while both alpha animators share index 0.
        animator.addUpdateListener(new AnimationUpdater(this, 1));
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        alphaAnimator.setInterpolator(Interpolators.LINEAR);
        alphaAnimator.setDuration(100L);
        alphaAnimator.addUpdateListener(new AnimationUpdater(this, 0));
        AnimatorSet animatorSet = new AnimatorSet();
        this.expandAnimatorSet = animatorSet;
        animatorSet.playTogether(animator, alphaAnimator);
        this.expandAnimatorSet.addListener(new FadeListener(this, 0));
        ValueAnimator fadeOut = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeOut.setInterpolator(Interpolators.LINEAR);
        fadeOut.setDuration(100L);
        fadeOut.addUpdateListener(new AnimationUpdater(this, 0));
        this.fadeOutAnimator = fadeOut;
        fadeOut.addListener(new FadeListener(this, 1));
    }

    @Override
    public final void setEndIconChecked(boolean isChecked) {
        // With no suffix text set, the icon is not animated at all.
        if (this.inputLayout.getSuffixText() == null) {
            return;
        }
        animateEndIcon(isChecked);
    }

    public final void animateEndIcon(boolean show) {
        // True when inputLayout.g() already equals the requested state. In that case the animation
        // is started and ended at once, jumping straight to its final values.
        boolean matchesLayout = this.inputLayout.g() == show;
        // A show request while the expand set is already running does nothing, so it is never
        // restarted midway.
        if (show && !this.expandAnimatorSet.isRunning()) {
            this.fadeOutAnimator.cancel();
            this.expandAnimatorSet.start();
            if (matchesLayout) {
                this.expandAnimatorSet.end();
                return;
            }
            return;
        }
        // Hiding always restarts the fade-out, after cancelling any expand still in progress.
        if (!show) {
            this.expandAnimatorSet.cancel();
            this.fadeOutAnimator.start();
            if (matchesLayout) {
                this.fadeOutAnimator.end();
            }
        }
    }
}
