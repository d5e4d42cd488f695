/*
 * Captures a decoded chat message, a timestamp in milliseconds and a text size. When invoked with
 * a Composer and an Integer, it renders them through one of four FormattedMessageContentKt
 * composables picked by $r8$classId.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.ui.components.ChatMessageFormat;
import biz.selvitia.app.core.ui.components.FormattedMessageContentKt;

import kotlin.jvm.functions.Function2;

public final class FormattedMessageComposable implements Function2 {
    public final int $r8$classId;
    public final float $textSize;
    public final long $timestampMillis;
    public final ChatMessageFormat.Decoded $decoded;

    public FormattedMessageComposable(ChatMessageFormat.Decoded decoded, long j, float f, int i) {
        this.$r8$classId = i;
        this.$decoded = decoded;
        this.$timestampMillis = j;
        this.$textSize = f;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Composer composer = (Composer) obj;
        // The Integer is unboxed before dispatch, so a null second argument throws
        // NullPointerException for every classId.
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return FormattedMessageContentKt.formattedText($decoded, this.$timestampMillis, this.$textSize, composer, intValue);
            case 1:
                return FormattedMessageContentKt.formattedBody($decoded, this.$timestampMillis, this.$textSize, composer, intValue);
            case 2:
                return FormattedMessageContentKt.formattedInline($decoded, this.$timestampMillis, this.$textSize, composer, intValue);
            // Any classId other than 0, 1 or 2 renders through formattedContent.
            default:
                return FormattedMessageContentKt.formattedContent($decoded, this.$timestampMillis, this.$textSize, composer, intValue);
        }
    }
}
