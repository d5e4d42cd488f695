/*
 * A Density whose density and font scale are both 1.0 in every mode, so each conversion keeps the
 * numeric value: 16 dp becomes 16 px and 16 px becomes 16 dp. Every mode branch computes the same
 * result. Several conversions hand this object to HashUtils or VectorPathHelpers, so those helpers
 * also see the 1.0 scales.
 */
package unnamed;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.DpRect;

public final class ConstantDensity implements Density {
    public final int mode;

    public ConstantDensity(int i) {
        this.mode = i;
    }

    @Override
    public final float getDensity() {
        switch (this.mode) {
            case 0:
            case 1:
                return 1.0f;
            default:
                return 1.0f;
        }
    }

    @Override
    public final float getFontScale() {
        switch (this.mode) {
            case 0:
            case 1:
                return 1.0f;
            default:
                return 1.0f;
        }
    }

    @Override
    public final int roundToPx__R2X_6o(long j) {
        switch (this.mode) {
            default:
                // Rounds the float result with Math.round, which rounds halves upward: 1.5 becomes
                // 2 and -1.5 becomes -1.
                return Math.round(toPx__R2X_6o(j));
        }
    }

    @Override
    public final int roundToPx_0680j_4(float f) {
        switch (this.mode) {
            default:
                return HashUtils.roundToPx(this, f);
        }
    }

    @Override
    public final float toDp_GaN1DYA(long j) {
        switch (this.mode) {
            default:
                return VectorPathHelpers.toDp(this, j);
        }
    }

    @Override
    public final float toDp_u2uoSUM(float f) {
        switch (this.mode) {
            case 0:
                return Dp.constructor_impl(f / 1.0f);
            case 1:
                return Dp.constructor_impl(f / 1.0f);
            default:
                return Dp.constructor_impl(f / getDensity());
        }
    }

    @Override
    public final float toDp_u2uoSUM_2(int i) {
        switch (this.mode) {
            case 0:
            case 1:
            default:
                // The int is divided by a float, so the division is floating point: 3 px gives 3.0
                // dp.
                return Dp.constructor_impl(i / getDensity());
        }
    }

    @Override
    public final long toDpSize_k_rfVVM(long j) {
        switch (this.mode) {
            default:
                return HashUtils.toDpSize(j, this);
        }
    }

    @Override
    public final float toPx__R2X_6o(long j) {
        switch (this.mode) {
            case 0:
                return HashUtils.toPx(j, this);
            case 1:
                return HashUtils.toPx(j, this);
            default:
                return HashUtils.toPx(j, this);
        }
    }

    @Override
    public final float toPx_0680j_4(float f) {
        switch (this.mode) {
            case 0:
            case 1:
            default:
                // With density 1.0, 2.5 dp gives 2.5 px.
                return f * getDensity();
        }
    }

    @Override
    public final Rect toRect(DpRect dpRect) {
        switch (this.mode) {
            default:
                return HashUtils.toRect(this, dpRect);
        }
    }

    @Override
    public final long toSize_XkaWNTQ(long j) {
        switch (this.mode) {
            default:
                return HashUtils.toSize(j, this);
        }
    }

    @Override
    public final long toSp_0xMU5do(float f) {
        switch (this.mode) {
            case 0:
                return VectorPathHelpers.toSp(this, f);
            case 1:
                return VectorPathHelpers.toSp(this, f);
            default:
                return VectorPathHelpers.toSp(this, f / getFontScale());
        }
    }

    @Override
    public final long toSp_kPz2Gy4_2(int i) {
        switch (this.mode) {
            default:
                // Converts int px to dp, then to sp; with both scales at 1, 12 px yields the sp
                // value for 12.
                return toSp_0xMU5do(toDp_u2uoSUM_2(i));
        }
    }

    @Override
    public final long toSp_kPz2Gy4(float f) {
        switch (this.mode) {
            case 0:
                // Modes 0 and 1 pass through toDp first. Since density is 1 this equals the
                // default path's division by font scale 1.0.
                return VectorPathHelpers.toSp(this, toDp_u2uoSUM(f));
            case 1:
                return VectorPathHelpers.toSp(this, toDp_u2uoSUM(f));
            default:
                return VectorPathHelpers.toSp(this, f / getFontScale());
        }
    }
}
