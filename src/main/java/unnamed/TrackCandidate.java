/*
 * Scores one audio track against the selection parameters once, in the constructor, and keeps the
 * results in final fields that later comparisons read. The constructor computes language, role,
 * limit and preferred-MIME matches and a support level of 0, 1 or 2. isEquivalentTo groups tracks
 * with matching channel count, sample rate, MIME type and two flag bits. compareTo ranks two
 * candidates by walking a comparison chain over the precomputed fields, so a larger result means a
 * preferred track.
 */
package unnamed;

import android.text.TextUtils;

public final class TrackCandidate extends TrackCandidateBase implements Comparable {
    public final boolean formatSupported;
    public final String normalizedName;
    public final TrackParametersSnapshot params;
    public final int supportLevel;
    public final boolean ignoreLanguage;
    public final int languageIndex;
    public final int languageScore;
    public final int roleFlagScore;
    public final boolean isDefaultRole;
    public final boolean hasForcedFlag;
    public final int channels;
    public final int sampleRate;
    public final int bitrate;
    public final boolean isWithinLimits;
    public final int mimeTypeIndex;
    public final int mimeTypeScore;
    public final int selectionIndex;
    public final boolean isRoleFlagged;
    public final boolean isExplicit;

    /**
     * trackSelectionFlags is a bit set checked with several masks below. otherAdaptiveSelection
     * blocks support level 2 unless multiple adaptive selections are allowed.
     */
    public TrackCandidate(int itemIndex, TrackGroupInfo trackGroupInfo, int trackIndex, TrackParametersSnapshot trackParametersSnapshot, int trackSelectionFlags, boolean otherAdaptiveSelection, SelectionFilter selectionFilter, int flags) {
        super(itemIndex, trackGroupInfo, trackIndex);
        int matchedLanguageIndex;
        int languageMatch;
        int roleScore;
        int systemLanguageMatch;
        int supportLevel;
        int matchedMimeTypeIndex;
        int matchedSystemLanguageIndex;
        this.params = trackParametersSnapshot;
        boolean allowNonSeamless = trackParametersSnapshot.allowNonSeamlessAdaptiveness;
        ImmutableCollection2 preferredMimeTypes = trackParametersSnapshot.preferredMimeTypes;
        ImmutableCollection2 preferredLanguages = trackParametersSnapshot.preferredLanguages;
        // This mask decides which bits of trackSelectionFlags count toward adaptive support at
        // level 2. Allowing non-seamless adaptiveness widens it from 16 to 24.
        int adaptiveSupportMask = allowNonSeamless ? 24 : 16;
        boolean withinLimits = false;
        this.ignoreLanguage = false;
        this.normalizedName = TrackUtil.normalizeLanguage(this.format.language);
        this.formatSupported = ModifierIterators.matchesFlagState(trackSelectionFlags, false);
        int languagePosition = 0;
        // Finds the first preferred language with a positive match score. With no match, the index
        // is Integer.MAX_VALUE and the score is 0, which puts the track behind any matched track
        // in compareCandidates.
        while (true) {
            if (languagePosition >= preferredLanguages.size()) {
                matchedLanguageIndex = Integer.MAX_VALUE;
                languageMatch = 0;
                break;
            } else {
                languageMatch = TrackUtil.languageMatchScore(this.format, (String) preferredLanguages.get(languagePosition), false);
                if (languageMatch > 0) {
                    matchedLanguageIndex = languagePosition;
                    break;
                }
                languagePosition++;
            }
        }
        this.languageIndex = matchedLanguageIndex;
        this.languageScore = languageMatch;
        int formatRoleFlags = this.format.roleFlags;
        int preferredRoleFlags = trackParametersSnapshot.preferredRoleFlags;
        // An exact nonzero role match scores Integer.MAX_VALUE, above any partial match. Otherwise
        // the score counts shared bits, so format 0b0110 against preferred 0b0011 scores 1.
        if (formatRoleFlags != 0 && formatRoleFlags == preferredRoleFlags) {
            roleScore = Integer.MAX_VALUE;
        } else {
            roleScore = Integer.bitCount(formatRoleFlags & preferredRoleFlags);
        }
        this.roleFlagScore = roleScore;
        MediaRequest trackFormat = this.format;
        int trackRoleFlags = trackFormat.roleFlags;
        // A track with no role flags counts as default, the same as one with bit 1 set.
        this.isDefaultRole = trackRoleFlags == 0 || (trackRoleFlags & 1) != 0;
        this.hasForcedFlag = (trackFormat.selectionFlags & 1) != 0;
        this.channels = trackFormat.channelCount;
        this.sampleRate = trackFormat.sampleRate;
        this.bitrate = trackFormat.bitrate;
        // -1 means the value is not known and passes the limit.
        int trackBitrate = this.bitrate;
        if (trackBitrate == -1 || trackBitrate <= trackParametersSnapshot.maxBitrate) {
            int trackChannels = this.channels;
            // The track counts as within limits only if bitrate, channel count and the selection
            // filter all pass.
            if ((trackChannels == -1 || trackChannels <= trackParametersSnapshot.maxChannelCount) && selectionFilter.apply(trackFormat)) {
                withinLimits = true;
            }
        }
        this.isWithinLimits = withinLimits;
        // Same first-match search as for preferred languages, but against the system language
        // codes. The index and score go into mimeTypeIndex and mimeTypeScore.
        String[] systemLanguages = AudioUtil.systemLanguageCodes();
        int systemLanguagePosition = 0;
        while (true) {
            if (systemLanguagePosition >= systemLanguages.length) {
                matchedSystemLanguageIndex = Integer.MAX_VALUE;
                systemLanguageMatch = 0;
                break;
            } else {
                systemLanguageMatch = TrackUtil.languageMatchScore(this.format, systemLanguages[systemLanguagePosition], false);
                if (systemLanguageMatch > 0) {
                    matchedSystemLanguageIndex = systemLanguagePosition;
                    break;
                }
                systemLanguagePosition++;
            }
        }
        this.mimeTypeIndex = matchedSystemLanguageIndex;
        this.mimeTypeScore = systemLanguageMatch;
        // The index of the first preferred MIME type equal to the track's sampleMimeType is stored
        // in selectionIndex. A null sampleMimeType never matches and leaves Integer.MAX_VALUE.
        int mimeTypePosition = 0;
        while (true) {
            if (mimeTypePosition >= preferredMimeTypes.size()) {
                matchedMimeTypeIndex = Integer.MAX_VALUE;
                break;
            }
            String mimeType = this.format.sampleMimeType;
            if (mimeType != null && mimeType.equals(preferredMimeTypes.get(mimeTypePosition))) {
                matchedMimeTypeIndex = mimeTypePosition;
                break;
            }
            mimeTypePosition++;
        }
        this.selectionIndex = matchedMimeTypeIndex;
        // True only when bit 128 is set and bit 256 is clear. Both bits set gives false.
        this.isRoleFlagged = (trackSelectionFlags & 384) == 128;
        this.isExplicit = (trackSelectionFlags & 64) == 64;
        MediaRequest format = this.format;
        boolean withinMaxConstraints = this.isWithinLimits;
        TrackParametersSnapshot parameters = this.params;
        boolean exceedCapabilities = parameters.exceedCapabilitiesIfNecessary;
        TrackFormatSpec override = parameters.formatSpec;
        // 0: not selectable, 1: selectable, 2: selectable and usable for adaptive selection.
        if (ModifierIterators.matchesFlagState(trackSelectionFlags, exceedCapabilities) && (withinMaxConstraints || parameters.exceedConstraintsIfNecessary)) {
            // With a kind 2 format spec, a format that supportsFormatSpec rejects is not
            // selectable, even if it passes the other checks.
            if (override.kind == 2 && !TrackUtil.supportsFormatSpec(parameters, trackSelectionFlags, format)) {
                supportLevel = 0;
            } else {
                // Level 2 needs every condition here. These include a supported format, a known
                // bitrate, no forced highest or lowest bitrate, no other adaptive selection unless
                // multiple are allowed, no kind 2 spec and a flag bit in adaptiveSupportMask.
                if (ModifierIterators.matchesFlagState(trackSelectionFlags, false) && withinMaxConstraints && format.bitrate != -1 && !parameters.forceHighestSupportedBitrate && !parameters.forceLowestBitrate && (parameters.allowMultipleAdaptiveSelections || !otherAdaptiveSelection) && override.kind != 2 && (adaptiveSupportMask & trackSelectionFlags) != 0) {
                    supportLevel = 2;
                } else {
                    supportLevel = 1;
                }
            }
            this.supportLevel = supportLevel;
            return;
        }
        // Reached when the flags fail the capability check, or when the track is outside the
        // limits and constraints may not be exceeded.
        supportLevel = 0;
        this.supportLevel = supportLevel;
    }

    @Override
    public final int getSupportLevel() {
        return this.supportLevel;
    }

    @Override
    public final boolean isEquivalentTo(TrackCandidateBase candidate) {
        TrackCandidate other = (TrackCandidate) candidate;
        MediaRequest otherFormat = other.format;
        this.params.getClass();
        MediaRequest thisFormat = this.format;
        String mimeType;
        int rate;
        int channelCount = thisFormat.channelCount;
        return channelCount != -1 && channelCount == otherFormat.channelCount && (this.ignoreLanguage || ((mimeType = thisFormat.sampleMimeType) != null && TextUtils.equals(mimeType, otherFormat.sampleMimeType))) && (rate = thisFormat.sampleRate) != -1 && rate == otherFormat.sampleRate && this.isRoleFlagged == other.isRoleFlagged && this.isExplicit == other.isExplicit;
    }

    /**
     * The positive-is-better ordering is reversed when this track is unsupported or outside the
     * limits. The reversal flips how channels, sample rate and same-language bitrate compare, and
     * leaves the earlier terms alone.
     */
    public final int compareCandidates(TrackCandidate other) {
        boolean otherSupported = other.formatSupported;
        boolean thisSupported = this.formatSupported;
        ValueOrdering ordering = TrackUtil.valueOrdering;
        if (!thisSupported || !this.isWithinLimits) {
            ordering = ordering.reverse();
        }
        // Index terms pass other's value before this one's, so a smaller index compares higher and
        // an unmatched Integer.MAX_VALUE compares lowest. Boolean and score terms compare this
        // against other directly.
        ComparisonChain chain = ComparisonChain.START.compareFlags(thisSupported, otherSupported).compareWith(Integer.valueOf(other.languageIndex), Integer.valueOf(this.languageIndex), NaturalOrdering.INSTANCE).compareInts(this.languageScore, other.languageScore).compareInts(this.roleFlagScore, other.roleFlagScore).compareFlags(this.hasForcedFlag, other.hasForcedFlag).compareFlags(this.isDefaultRole, other.isDefaultRole).compareWith(Integer.valueOf(other.mimeTypeIndex), Integer.valueOf(this.mimeTypeIndex), NaturalOrdering.INSTANCE).compareInts(this.mimeTypeScore, other.mimeTypeScore).compareFlags(this.isWithinLimits, other.isWithinLimits).compareWith(Integer.valueOf(other.selectionIndex), Integer.valueOf(this.selectionIndex), NaturalOrdering.INSTANCE);
        if (this.params.forceLowestBitrate) {
            // With forceLowestBitrate, bitrate is compared early with the reversed default
            // ordering, whatever the reversal decided for ordering.
            chain = chain.compareWith(Integer.valueOf(this.bitrate), Integer.valueOf(other.bitrate), TrackUtil.valueOrdering.reverse());
        }
        ComparisonChain resultChain = chain.compareFlags(this.isRoleFlagged, other.isRoleFlagged).compareFlags(this.isExplicit, other.isExplicit).compareWith(Integer.valueOf(this.channels), Integer.valueOf(other.channels), ordering).compareWith(Integer.valueOf(this.sampleRate), Integer.valueOf(other.sampleRate), ordering);
        // Bitrate enters the last term only when both tracks have the same normalized language.
        if (AudioUtil.areEqual(this.normalizedName, other.normalizedName)) {
            resultChain = resultChain.compareWith(Integer.valueOf(this.bitrate), Integer.valueOf(other.bitrate), ordering);
        }
        return resultChain.result();
    }

    @Override
    public final int compareTo(Object other) {
        return compareCandidates((TrackCandidate) other);
    }
}
