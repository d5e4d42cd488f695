/*
 * Mutable builder that collects cue settings and turns them into a Cue. build() fills in unset
 * values from the text alignment and limits the size to the room left at the position. The value
 * -3.4028235E38f and Integer.MIN_VALUE act as "unset" markers.
 */
package unnamed;

import android.text.Layout;

public final class CueBuilder {
    public CharSequence text;
    public long startTime = 0; 
    public long endTime = 0; 
    public int textAlignment = 2; 
    /**
     * Holds the unset marker until a line is given. The same marker is used for position below.
     */
    public float line = -3.4028235E38f;
    public int lineType = 1; 
    public int lineAnchor = 0; 
    public float position = -3.4028235E38f;
    /**
     * Integer.MIN_VALUE means unset, so build() derives the anchor from the text alignment.
     */
    public int positionAnchor = Integer.MIN_VALUE; 
    public float size = 1.0f; 
    public int verticalType = Integer.MIN_VALUE;

    public final Cue build() {
        int anchor;
        float resolvedPosition = this.position;
        // An unset position follows the text alignment
        if (resolvedPosition == -3.4028235E38f) {
            // Alignment 4 places the cue at 0.0 and alignment 5 at 1.0. Every other alignment,
            // including the default 2, places it at 0.5.
            switch (this.textAlignment) {
                case 4:
                    resolvedPosition = 0.0f;
                    break;
                case 5:
                    resolvedPosition = 1.0f;
                    break;
                default:
                    resolvedPosition = 0.5f;
                    break;
            }
        }
        int requestedAnchor = this.positionAnchor;
        // Alignments 1 and 4 anchor at 0, alignments 3 and 5 anchor at 2, and alignment 2 or any
        // unknown value anchors at 1.
        if (requestedAnchor == Integer.MIN_VALUE) {
            switch (this.textAlignment) {
                case 1:
                    anchor = 0;
                    break;
                case 2:
                default:
                    anchor = 1;
                    break;
                case 3:
                    anchor = 2;
                    break;
                case 4:
                    anchor = 0;
                    break;
                case 5:
                    anchor = 2;
                    break;
            }
        } else {
            anchor = requestedAnchor;
        }
        int alignment = this.textAlignment;
        Cue cue = new Cue();
        Layout.Alignment layoutAlignment;
        switch (alignment) {
            case 1:
                layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case 2:
                layoutAlignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case 3:
                layoutAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case 4:
                layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case 5:
                layoutAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            // An unknown alignment is only logged. The cue is still built, with a null layout
            // alignment.
            default:
                ComposeXmppUtils.logFormatted(alignment, "Unknown textAlignment: ", "WebvttCueParser");
                layoutAlignment = null;
                break;
        }
        cue.textAlignment = layoutAlignment;
        float resolvedLine = -3.4028235E38f;
        int lineType = this.lineType;
        float line = this.line;
        // A fractional line outside [0, 1] falls back to 1
        if (line == resolvedLine || lineType != 0) {
            if (line != resolvedLine) {
                resolvedLine = line;
            } else if (lineType == 0) {
                resolvedLine = 1.0f;
            }
        } else if (line < 0.0f || line > 1.0f) {
            resolvedLine = 1.0f;
        } else {
            resolvedLine = line;
        }
        cue.line = resolvedLine;
        cue.lineType = lineType;
        cue.lineAnchor = this.lineAnchor;
        // The position is stored before the switch below reuses resolvedPosition for the available
        // room. Reversing this order would store the room instead of the position.
        cue.position = resolvedPosition;
        cue.positionAnchor = anchor;
        float maxSize = this.size;
        // The size may not exceed the room left on the anchored side
        switch (anchor) {
            // Examples: anchor 0 at position 0.3 leaves 0.7; anchor 1 at 0.7 leaves (1 - 0.7) * 2
            // = 0.6; anchor 2 keeps the position itself as the limit.
            case 0:
                resolvedPosition = 1.0f - resolvedPosition;
                break;
            case 1:
                if (resolvedPosition <= 0.5f) {
                    resolvedPosition *= 2.0f;
                    break;
                } else {
                    resolvedPosition = (1.0f - resolvedPosition) * 2.0f;
                    break;
                }
            case 2:
                break;
            default:
                // Only an explicitly set anchor outside 0 to 2 reaches this case. It goes to
                // ThrowHelper, and build returns null.
                ThrowHelper.throwIllegalStateMessage(String.valueOf(anchor));
                return null;
        }
        cue.size = Math.min(maxSize, resolvedPosition);
        cue.verticalType = this.verticalType;
        CharSequence text = this.text;
        // The text is copied only when it is non-null. Otherwise the Cue keeps its own default.
        if (text != null) {
            cue.text = text;
            return cue;
        }
        return cue;
    }
}
