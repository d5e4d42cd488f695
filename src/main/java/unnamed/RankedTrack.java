/*
 * Scores a text track against the selection parameters and orders such tracks by those scores. The
 * constructor works out every score once, from the format, the parameters, the support value and a
 * selected language. compareRanked then chains these scores in a fixed priority. Eligibility
 * decides separately whether a track may be picked at all.
 */
package unnamed;

public final class RankedTrack extends TrackInfo implements Comparable {
    public final boolean withinCapabilities;
    public final boolean isDefault;
    public final boolean isForced;
    public final int languageIndex;
    public final int languageScore;
    public final int roleFlagsScore;
    public final boolean hasCaptionRole;
    public final int selectedLanguageScore;
    public final int eligibility;

    public RankedTrack(int i, TrackGroupInfo trackGroupInfo, int i2, TrackParametersSnapshot trackParametersSnapshot, int support, String selectedLanguage) {
        super(i, trackGroupInfo, i2);
        int ineligible = 0;
        this.withinCapabilities = ComposeXmppUtils.matchesFlagState(support, false);
        int selectionFlags = format.selectionFlags;
        int ignoredFlags = trackParametersSnapshot.ignoredTextSelectionFlags;
        FixedList preferredLanguages = trackParametersSnapshot.preferredTextLanguages;
        // Ignored selection flags are masked off before bit value 1 is read as default and bit
        // value 2 as forced.
        int maskedFlags = selectionFlags & ~ignoredFlags;
        this.isDefault = (maskedFlags & 1) != 0;
        this.isForced = (maskedFlags & 2) != 0;
        FixedList languages;
        // With no preferred languages, a single empty string is scored instead, so the loop still
        // runs once.
        if (preferredLanguages.isEmpty()) {
            languages = FixedList.of("");
        } else {
            languages = preferredLanguages;
        }
        int index = 0;
        int maxScore;
        int score;
        // first preferred language that matches the track
        while (true) {
            int size = languages.size();
            maxScore = Integer.MAX_VALUE;
            // When no preferred language matched, index becomes Integer.MAX_VALUE and score
            // becomes 0.
            if (index >= size) {
                index = Integer.MAX_VALUE;
                score = 0;
                break;
            }
            score = TrackSelectorSupport.languageScore(format, (String) languages.get(index), trackParametersSnapshot.selectUndeterminedTextLanguage);
            if (score > 0) {
                break;
            }
            index++;
        }
        this.languageIndex = index;
        this.languageScore = score;
        int roleFlags = format.roleFlags;
        int preferredRoleFlags = trackParametersSnapshot.preferredTextRoleFlags;
        FormatOrdering ordering = TrackSelectorSupport.formatOrdering;
        // Non-zero role flags that exactly equal the preferred flags score Integer.MAX_VALUE;
        // otherwise the score is the number of shared bits. Example: 0b0110 against 0b0011 shares
        // one bit, giving 1.
        this.roleFlagsScore = roleFlags == 0 || roleFlags != preferredRoleFlags ? Integer.bitCount(roleFlags & preferredRoleFlags) : maxScore;
        this.hasCaptionRole = (format.roleFlags & 1088) != 0;
        boolean undetermined = TrackSelectorSupport.normalizeLanguage(selectedLanguage) == null;
        this.selectedLanguageScore = TrackSelectorSupport.languageScore(format, selectedLanguage, undetermined);
        // A track matches if a preferred language fits, or roles overlap when no languages are
        // preferred, or it is default, or it is forced and the selected language matches.
        // Eligibility also needs support to pass under the allowExceedingCapabilities setting.
        int matches = this.languageScore <= 0 && (!preferredLanguages.isEmpty() || this.roleFlagsScore <= 0) && !this.isDefault && (!this.isForced || this.selectedLanguageScore <= 0) ? 0 : 1;
        this.eligibility = ComposeXmppUtils.matchesFlagState(support, trackParametersSnapshot.allowExceedingCapabilities) && matches != 0 ? 1 : ineligible;
    }

    @Override
    public final int selectionEligibility() {
        return this.eligibility;
    }

    @Override
    public final boolean isCompatibleWith(TrackInfo trackInfo) {
        RankedTrack other = (RankedTrack) trackInfo;
        return false;
    }

    public final int compareRanked(RankedTrack rankedTrack) {
        NaturalOrdering natural = NaturalOrdering.NATURAL;
        NaturalOrdering reversed = NaturalOrdering.REVERSED;
        CompareChain chain = CompareChain.START.compareFalseFirst(this.withinCapabilities, rankedTrack.withinCapabilities);
        Integer index = this.languageIndex;
        Integer otherIndex = rankedTrack.languageIndex;
        int score = this.languageScore;
        int roleScore = this.roleFlagsScore;
        // The order after the capability check is: preferred-language index (compared in reverse),
        // language score, role score, default flag, forced flag (reversed when a language
        // matched), then selected-language score.
        CompareChain result = chain.compare(index, otherIndex, reversed)
                .compare(score, rankedTrack.languageScore)
                .compare(roleScore, rankedTrack.roleFlagsScore)
                .compareFalseFirst(this.isDefault, rankedTrack.isDefault)
                .compare(this.isForced, rankedTrack.isForced, score != 0 ? reversed : natural)
                .compare(this.selectedLanguageScore, rankedTrack.selectedLanguageScore);
        // The caption-role check breaks ties only when no role flags overlapped the preferences.
        if (roleScore == 0) {
            result = result.compareTrueFirst(this.hasCaptionRole, rankedTrack.hasCaptionRole);
        }
        return result.result();
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        return compareRanked((RankedTrack) obj);
    }
}
