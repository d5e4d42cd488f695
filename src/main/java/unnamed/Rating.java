/*
 * Holds a star rating out of maxStars, where -1 marks an unrated value. toBundle stores type 2,
 * then maxStars and the rating under the keys "1" and "2". Equality and hashing use both fields.
 */
package unnamed;

import android.os.Bundle;

import java.util.Arrays;

/**
 * A rating expressed as "stars".
 */
public final class Rating extends Bundleable {
    public final static String KEY_MAX_STARS = Integer.toString(1, 36);
    public final static String KEY_STAR_RATING = Integer.toString(2, 36);
    /**
     * Returns whether the rating is "rated".
     */
    @Override
    public boolean isRated() {
	    return starRating != -1;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(Bundleable.KEY_RATING_TYPE, 2);
        bundle.putInt(KEY_MAX_STARS, maxStars);
        bundle.putFloat(KEY_STAR_RATING, starRating);
        return bundle;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Rating)) {
            return false;
        }
        Rating otherRating = (Rating) other;
        return maxStars == otherRating.maxStars && starRating == otherRating.starRating;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {maxStars, starRating});
    }

    public Rating(int maxStars) {
        // A rating built this way is unrated, since -1 is stored and isRated checks for it.
        Assertions.checkArgument("maxStars must be a positive integer", maxStars > 0);
        this.maxStars = maxStars;
        this.starRating = -1.0f;
    }

    public Rating(int maxStars, float starRating) {
        Assertions.checkArgument("maxStars must be a positive integer", maxStars > 0);
        // Bounds are inclusive: with maxStars 5, both 0 and 5 are accepted and 5.5 is rejected.
        // NaN fails both comparisons, so it is rejected too, and -1 cannot be passed here.
        Assertions.checkArgument("starRating is out of range [0, maxStars]", starRating >= 0 && starRating <= maxStars);
        this.maxStars = maxStars;
        this.starRating = starRating;
    }
    public final int maxStars;
    public final float starRating;
}
