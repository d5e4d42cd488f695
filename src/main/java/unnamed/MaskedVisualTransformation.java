/*
 * Formats date-like input for display. It truncates the input to the mask length and inserts the
 * configured placeholder at two positions computed once from the pattern text. The constructor
 * derives both positions and a shared offset mapping; filter rebuilds the display string on every
 * call and pairs it with that same mapping.
 */
package unnamed;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;

import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Функция транформации, использующая конфигурацию [DatePattern] для
 * отображения отфильтрованного ввода в предоставленный формат.
 */
public final class MaskedVisualTransformation implements VisualTransformation {
    public final DatePattern config;
    /**
     * Input characters beyond the mask's length are dropped before formatting.
     */
    public final int maxLength;
    public final int maskChar;
    public final int maskCharPosition;
    public final TransformedOffsetMapping offsetMapping;

    public MaskedVisualTransformation(DatePattern datePattern) {
        this.config = datePattern;
        // maskChar stores the result of StringsKt.D on the pattern text and placeholder; filter
        // inserts the placeholder right after this many characters.
        int firstIndex = StringsKt.D(datePattern.text, datePattern.placeholder, 0, 6);
        this.maskChar = firstIndex;
        // maskCharPosition stores the result of StringsKt.F; filter inserts a placeholder after
        // the character count that is one less than this value.
        this.maskCharPosition = StringsKt.F(datePattern.text, datePattern.placeholder, 0, 6);
        this.maxLength = datePattern.mask.length();
        // Built once and reused by every filter call; it is created last, so all other fields are
        // set before it receives this.
        this.offsetMapping = new TransformedOffsetMapping(this);
    }

    @Override
    public final TransformedText filter(AnnotatedString text) {
        String input;
        if (text.getText().length() > this.maxLength) {
            input = StringsKt.substring(text.getText(), RangesKt.until(0, this.maxLength));
        } else {
            input = text.getText();
        }
        int length = input.length();
        int maskChar = 0;
        int maskCharPosition = 0;
        String str = "";
        // Разделитель вставляется после первой и после второй группы символов.
        while (true) {
            if (maskChar >= length) {
                break;
            }
            char ch = input.charAt(maskChar);
            maskCharPosition++;
            str = str + ch;
            // Worked case: with maskChar 2 and maskCharPosition 5, input 12345678 becomes
            // 12P34P5678, where P is the placeholder. Because of the else-if, a count matching
            // both rules gets only one placeholder. Empty input skips the loop and yields an empty
            // string.
            if (maskCharPosition == this.maskChar) {
                StringBuilder builder = LayoutSpacers.startBuilder(str);
                builder.append(this.config.placeholder);
                str = builder.toString();
            } else if ((maskCharPosition + 1) == this.maskCharPosition) {
                StringBuilder builder = LayoutSpacers.startBuilder(str);
                builder.append(this.config.placeholder);
                str = builder.toString();
            }
            maskChar++;
        }
        return new TransformedText(new AnnotatedString(str, null, null, 6, null), this.offsetMapping);
    }
}
