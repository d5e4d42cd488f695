/*
 * Captures the arguments of one of two text composables so they can be run again later as a
 * Function2 of (Composer, Integer). The constructor used sets the id: 0 for a decoded chat message
 * with a TextAlign, and 1 for a plain String with a Function1 callback. invoke then casts the
 * shared content and extra fields back and forwards every value unchanged.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.style.TextAlign;

import biz.selvitia.app.core.ui.components.ChatMessageFormat;
import biz.selvitia.app.core.ui.components.FormattedMessageContentKt;
import biz.selvitia.app.core.ui.components.HtmlTextKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class HtmlTextRecomposeAction implements Function2 {
    public final int id;
    public final Object content;
    public final Modifier modifier;
    public final long color;
    public final float size;
    public final boolean firstFlag;
    public final boolean secondFlag;
    /**
     * Holds a TextAlign when id is 0 and a Function1 when id is 1; the casts in invoke depend on
     * this pairing.
     */
    public final Object extra;
    public final int changed;
    public final int defaults;

    /**
     * The parameter order differs from the other constructor: the Function1 comes before the
     * second flag, which matches the argument order of recomposeHtmlText.
     */
    public HtmlTextRecomposeAction(String str, Modifier modifier, long j, float f, boolean z, Function1 function1, boolean z2, int i, int i2) {
        this.id = 1;
        this.content = str;
        this.modifier = modifier;
        this.color = j;
        this.size = f;
        this.firstFlag = z;
        this.extra = function1;
        this.secondFlag = z2;
        this.changed = i;
        this.defaults = i2;
    }

    public HtmlTextRecomposeAction(ChatMessageFormat.Decoded decoded, Modifier modifier, long j, float f, boolean z, boolean z2, TextAlign textAlign, int i, int i2) {
        this.id = 0;
        this.content = decoded;
        this.modifier = modifier;
        this.color = j;
        this.size = f;
        this.firstFlag = z;
        this.secondFlag = z2;
        this.extra = textAlign;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.id) {
            case 0:
                ChatMessageFormat.Decoded decoded = (ChatMessageFormat.Decoded) this.content;
                TextAlign textAlign = (TextAlign) this.extra;
                Composer composer = (Composer) obj;
                // The second argument must be a boxed Integer; it is unboxed and passed after the
                // composer.
                int intValue = ((Integer) obj2).intValue();
                return FormattedMessageContentKt.invokeFormattedMessageContent(decoded, this.modifier, this.color, this.size, this.firstFlag, this.secondFlag, textAlign, this.changed, this.defaults, composer, intValue);
            // Every id other than 0 takes this path, which matches only instances built by the
            // String constructor.
            default:
                String str = (String) this.content;
                Function1 function1 = (Function1) this.extra;
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return HtmlTextKt.recomposeHtmlText(str, this.modifier, this.color, this.size, this.firstFlag, function1, this.secondFlag, this.changed, this.defaults, composer2, intValue2);
        }
    }
}
