/*
 * Adapts one captured form field option to Smack's equality and hash calculator interfaces. Both
 * comparison and hashing delegate to static helpers on FormField.Option, with the captured option
 * passed first.
 */
package unnamed;

import org.jivesoftware.smack.util.EqualsUtil;
import org.jivesoftware.smack.util.HashCode;
import org.jivesoftware.smackx.xdata.FormField;

public final class FormOptionEquality implements EqualsUtil.EqualsComperator, HashCode.Calculator {
    public final FormField.Option option;

    public FormOptionEquality(FormField.Option option) {
        this.option = option;
    }

    @Override // org.jivesoftware.smack.util.HashCode.Calculator
    public void calculateHash(HashCode.Builder builder) {
        FormField.Option.b(this.option, builder);
    }

    @Override // org.jivesoftware.smack.util.EqualsUtil.EqualsComperator
    public void compare(EqualsUtil.Builder builder, Object other) {
        // other is cast to FormField.Option, so it must be an option or the comparison throws
        // ClassCastException.
        FormField.Option.a(this.option, builder, (FormField.Option) other);
    }
}
