/*
 * Immutable track description holding an id, two decoder formats, a width and a height, compared
 * by value across all five fields. The constructor passes width == 0 || height == 0 to
 * Assertions.checkArgument and rejects a null or empty id. It also calls requireNonNull on both
 * formats.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Objects;

public final class MediaTrackSpec
{
    public final String id;
    public final DecoderFormat primaryFormat;
    public final DecoderFormat secondaryFormat;
    public final int width;
    public final int height;
    
    public MediaTrackSpec(final String id, final DecoderFormat primaryFormat, final DecoderFormat secondaryFormat, final int width, final int height) {
        Assertions.checkArgument(width == 0 || height == 0);
        if (!TextUtils.isEmpty((CharSequence)id)) {
            this.id = id;
            Objects.requireNonNull(primaryFormat);
            this.primaryFormat = primaryFormat;
            Objects.requireNonNull(secondaryFormat);
            this.secondaryFormat = secondaryFormat;
            this.width = width;
            this.height = height;
            return;
        }
        // Reached for a null or empty id, because TextUtils.isEmpty is true for both. If fail
        // returns, throw null raises a NullPointerException, so no instance is created.
        EmptyCollectionThrower.fail();
        throw null;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            // Requires the exact class, not just an instanceof match.
            if (MediaTrackSpec.class == o.getClass()) {
                final MediaTrackSpec mediaTrackSpec = (MediaTrackSpec)o;
                return this.width == mediaTrackSpec.width && this.height == mediaTrackSpec.height && this.id.equals(mediaTrackSpec.id) && this.primaryFormat.equals(mediaTrackSpec.primaryFormat) && this.secondaryFormat.equals(mediaTrackSpec.secondaryFormat);
            }
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // Width and height are folded first from seed 527, then the id through
        // HashCodes.mixString, then the two formats, multiplying by 31 at each step. Example:
        // width 2 and height 3 give (529 * 31 + 3) * 31 = 508462 before the id is mixed in.
        final int idHash = HashCodes.mixString(((527 + this.width) * 31 + this.height) * 31, 31, this.id);
        final int primaryHash = (this.primaryFormat.hashCode() + idHash) * 31;
        return this.secondaryFormat.hashCode() + primaryHash;
    }
}
