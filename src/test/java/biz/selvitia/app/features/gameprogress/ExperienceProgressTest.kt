/*
 * Checks ExperienceProgress.fraction: a midpoint value gives half, a value past the range clamps
 * to 1, and an empty range gives 0.
 */
package biz.selvitia.app.features.gameprogress

import org.junit.Assert.assertEquals
import org.junit.Test

class ExperienceProgressTest {
    @Test
    fun levelFractionIsClampedAndEmptyRangeGivesZero() {
        assertEquals(0.5f, ExperienceProgress(150, 2, 100, 200).fraction, 0f)
        assertEquals(1f, ExperienceProgress(250, 2, 100, 200).fraction, 0f)
        assertEquals(0f, ExperienceProgress(150, 2, 200, 200).fraction, 0f)
    }
}
