/*
 * Describes an audio format together with the channel layouts it supports, either as an explicit
 * set of channel masks or as a bare maximum channel count. The set-based constructor derives the
 * maximum from the masks. Equality and hashing cover the format, the count and the optional mask
 * set together.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

public final class AudioProfile
{
    /**
     * From SDK 33 on, this is built from the masks for 1 through 10 channels, and its maximum
     * comes from the widest of them. Below 33 it carries only the count 10 and a null mask set.
     */
    public static final AudioProfile DEFAULT;
    public final int format;
    public final int maxChannelCount;
    public final ImmutableSetView channelMasks;
    
    static {
        if (AudioUtil.sdkInt >= 33) {
            final ImmutableSetViewBuilder builder = new ImmutableSetViewBuilder(4);
            for (int i = 1; i <= 10; ++i) {
                builder.add(AudioUtil.channelMaskForCount(i));
            }
            DEFAULT = new AudioProfile(2, builder.build());
        }
        else {
            DEFAULT = new AudioProfile(2, 10);
        }
    }
    
    public AudioProfile(final int format, final Set set) {
        this.format = format;
        this.channelMasks = ImmutableSetView.copyOf(set);
        final Iterator iterator = this.channelMasks.elementIterator();
        int max = 0;
        while (iterator.hasNext()) {
            // The channel count of a mask is its number of set bits, so mask 0b1100 counts as 2.
            // An empty set leaves the maximum at 0.
            max = Math.max(max, Integer.bitCount(((Integer)iterator.next()).intValue()));
        }
        this.maxChannelCount = max;
    }
    
    public AudioProfile(final int format, final int maxChannelCount) {
        this.format = format;
        this.maxChannelCount = maxChannelCount;
        // A null mask set marks a count-only profile. Both equals and hashCode treat it as a
        // distinct case.
        this.channelMasks = null;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioProfile)) {
            return false;
        }
        final AudioProfile audioProfile = (AudioProfile)o;
        return this.format == audioProfile.format && this.maxChannelCount == audioProfile.maxChannelCount && AudioUtil.areEqual(this.channelMasks, audioProfile.channelMasks);
    }
    
    @Override
    public int hashCode() {
        final int format = this.format;
        final int maxChannelCount = this.maxChannelCount;
        final ImmutableSetView channelMasks = this.channelMasks;
        int hashCode;
        if (channelMasks == null) {
            hashCode = 0;
        }
        else {
            hashCode = channelMasks.hashCode();
        }
        // Uses the usual 31-multiplier combination. For example, format 2, count 10 and null masks
        // give (2*31+10)*31+0 = 2232.
        return (format * 31 + maxChannelCount) * 31 + hashCode;
    }
    
    @Override
    public String toString() {
        return "AudioProfile[format=" + this.format + ", maxChannelCount=" + this.maxChannelCount + ", channelMasks=" + this.channelMasks + "]";
    }
}
