/*
 * Holds the settings that decide how text is laid out, a TextPaint plus direction, break strategy
 * and hyphenation frequency, and gives them value equality. It can be built from a
 * PrecomputedText.Params or from the four parts directly. equals, hashCode and toString read the
 * paint's properties each time they run, so changing the stored paint after construction changes
 * how the object compares and hashes.
 */
package unnamed;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import j$.util.Objects;

public final class TextLayoutParams {
    public final int breakStrategy;
    public final int hyphenationFrequency;
    public final TextPaint paint;
    public final TextDirectionHeuristic textDirection;

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof TextLayoutParams) {
            TextLayoutParams textLayoutParams = (TextLayoutParams) obj;
            if (Build.VERSION.SDK_INT >= 23 && (this.breakStrategy != textLayoutParams.breakStrategy || this.hyphenationFrequency != textLayoutParams.hyphenationFrequency)) {
                return false;
            }
            TextPaint textPaint = this.paint;
            if (textPaint.getTextSize() == textLayoutParams.paint.getTextSize()) {
                if (textPaint.getTextScaleX() == textLayoutParams.paint.getTextScaleX()) {
                    if (textPaint.getTextSkewX() == textLayoutParams.paint.getTextSkewX()) {
                        if (textPaint.getLetterSpacing() == textLayoutParams.paint.getLetterSpacing()) {
                            // TextUtils.equals treats two null feature strings as equal.
                            if (TextUtils.equals(textPaint.getFontFeatureSettings(), textLayoutParams.paint.getFontFeatureSettings())) {
                                if (textPaint.getFlags() == textLayoutParams.paint.getFlags() && textPaint.isElegantTextHeight() == textLayoutParams.paint.isElegantTextHeight()) {
                                    int i = Build.VERSION.SDK_INT;
                                    // From API 24 the whole locale list must match; earlier
                                    // releases compare only the single text locale.
                                    if (i >= 24) {
                                        if (!textPaint.getTextLocales().equals(textLayoutParams.paint.getTextLocales())) {
                                            return false;
                                        }
                                    } else if (!textPaint.getTextLocale().equals(textLayoutParams.paint.getTextLocale())) {
                                        return false;
                                    }
                                    TextDirectionHeuristic textDirectionHeuristic = textLayoutParams.textDirection;
                                    // Typefaces match when both are null or equal by equals; one
                                    // null and one not fails.
                                    if (textPaint.getTypeface() != null) {
                                        if (!textPaint.getTypeface().equals(textLayoutParams.paint.getTypeface())) {
                                            return false;
                                        }
                                    } else if (textLayoutParams.paint.getTypeface() != null) {
                                        return false;
                                    }
                                    // Direction heuristics are compared by reference, so two
                                    // distinct heuristic objects count as different.
                                    return this.textDirection == textDirectionHeuristic;
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = Build.VERSION.SDK_INT;
        TextDirectionHeuristic textDirectionHeuristic = this.textDirection;
        int i2 = this.hyphenationFrequency;
        int i3 = this.breakStrategy;
        TextPaint textPaint = this.paint;
        if (i >= 24) {
            return Objects.hash(Float.valueOf(textPaint.getTextSize()), Float.valueOf(textPaint.getTextScaleX()), Float.valueOf(textPaint.getTextSkewX()), Float.valueOf(textPaint.getLetterSpacing()), Integer.valueOf(textPaint.getFlags()), textPaint.getTextLocales(), textPaint.getTypeface(), Boolean.valueOf(textPaint.isElegantTextHeight()), textDirectionHeuristic, Integer.valueOf(i3), Integer.valueOf(i2));
        }
        return Objects.hash(Float.valueOf(textPaint.getTextSize()), Float.valueOf(textPaint.getTextScaleX()), Float.valueOf(textPaint.getTextSkewX()), Float.valueOf(textPaint.getLetterSpacing()), Integer.valueOf(textPaint.getFlags()), textPaint.getTextLocale(), textPaint.getTypeface(), Boolean.valueOf(textPaint.isElegantTextHeight()), textDirectionHeuristic, Integer.valueOf(i3), Integer.valueOf(i2));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("{");
        TextPaint textPaint = this.paint;
        sb.append("textSize=" + textPaint.getTextSize());
        sb.append(", textScaleX=" + textPaint.getTextScaleX());
        sb.append(", textSkewX=" + textPaint.getTextSkewX());
        sb.append(", letterSpacing=" + textPaint.getLetterSpacing());
        sb.append(", elegantTextHeight=" + textPaint.isElegantTextHeight());
        if (Build.VERSION.SDK_INT >= 24) {
            sb.append(", textLocale=" + textPaint.getTextLocales());
        } else {
            sb.append(", textLocale=" + textPaint.getTextLocale());
        }
        sb.append(", typeface=" + textPaint.getTypeface());
        if (Build.VERSION.SDK_INT >= 26) {
            sb.append(", variationSettings=" + textPaint.getFontVariationSettings());
        }
        sb.append(", textDir=" + this.textDirection);
        sb.append(", breakStrategy=" + this.breakStrategy);
        sb.append(", hyphenationFrequency=" + this.hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Copies the four settings out of a platform Params object.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    /**
     * Stores the given paint reference, direction, break strategy i and hyphenation frequency i2
     * as they are.
     */
    public TextLayoutParams(TextPaint textPaint, TextDirectionHeuristic textDirectionHeuristic, int i, int i2) {
        if (Build.VERSION.SDK_INT >= 29) {
            PrecomputedText.Params.Builder textPaint2 = new PrecomputedText.Params.Builder(textPaint).setBreakStrategy(i).setHyphenationFrequency(i2);
            textPaint2.setTextDirection(textDirectionHeuristic).build();
        }
        this.paint = textPaint;
        this.textDirection = textDirectionHeuristic;
        this.breakStrategy = i;
        this.hyphenationFrequency = i2;
    }
}
