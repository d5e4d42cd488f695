/*
 * Formats raw date input for display. It truncates the input to the pattern's length without
 * delimiters and inserts the delimiter at the positions given by firstSeparator and lastSeparator,
 * returning the result with one offset mapping created once per instance.
 */
package unnamed;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;

import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class SeparatorVisualTransformation implements VisualTransformation {
    public final DateInputFormat config;
    public final int firstSeparator;
    public final int lastSeparator;
    public final int maxLength;
    public final CodedWriter offsetMapping;

    public SeparatorVisualTransformation(DateInputFormat config) {
        this.config = config;
        String pattern = config.pattern;
        char delimiter = config.delimiter;
        this.firstSeparator = StringsKt.D(pattern, delimiter, 0, 6);
        this.lastSeparator = StringsKt.F(pattern, delimiter, 0, 6);
        // maxLength is the length of the pattern without delimiters, so it bounds how much raw input
        // is shown.
        this.maxLength = config.patternWithDelimiters.replace(String.valueOf(delimiter), "").length();
        this.offsetMapping = new CodedWriter(this);
    }

    @Override
    public final TransformedText filter(AnnotatedString text) {
        String input;
        // Extra input is cut off, so nine typed characters against a maxLength of 8 keep only the
        // first 8.
        if (text.getText().length() > this.maxLength) {
            input = StringsKt.substring(text.getText(), RangesKt.until(0, this.maxLength));
        } else {
            input = text.getText();
        }
        StringBuilder sb = new StringBuilder();
        int index = 0;
        // After the character at position i, a delimiter follows when i + 1 equals firstSeparator,
        // or otherwise when i + 2 equals lastSeparator. With firstSeparator 2 and lastSeparator 5,
        // input "01022024" becomes "01/02/2024", and a partial "01" already shows as "01/".
        for (char c : input.toCharArray()) {
            int nextIndex = index + 1;
            sb.append(c);
            if (nextIndex == this.firstSeparator) {
                sb.append(this.config.delimiter);
            } else {
                index += 2;
                if (index == this.lastSeparator) {
                    sb.append(this.config.delimiter);
                }
            }
            index = nextIndex;
        }
        String formatted = sb.toString();
        // The same offsetMapping instance is returned on every call.
        return new TransformedText(new AnnotatedString(formatted, null, null, 6, null), this.offsetMapping);
    }
}
