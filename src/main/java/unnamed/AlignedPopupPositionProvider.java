/*
 * Places a popup at the anchor's top-left corner plus an offset read from a TimestampProvider,
 * then shifts it by where the alignment puts the popup content inside a zero-size space. The
 * offset actually used is stored in lastOffset for calls where the source has none.
 */
package unnamed;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.OffsetKt;
import androidx.compose.ui.unit.IntOffset;
import androidx.compose.ui.unit.IntOffsetKt;
import androidx.compose.ui.unit.IntRect;
import androidx.compose.ui.unit.IntSize;
import androidx.compose.ui.unit.LayoutDirection;
import androidx.compose.ui.window.PopupPositionProvider;

public final class AlignedPopupPositionProvider implements PopupPositionProvider {
    public final Alignment alignment;
    public final TimestampProvider positionSource;
    public long lastOffset;

    public AlignedPopupPositionProvider(Alignment alignment, TimestampProvider positionSource) {
        this.alignment = alignment;
        this.positionSource = positionSource;
        // Starts at zero, so an unspecified offset on the first call positions the popup from the
        // anchor corner and alignment alone.
        this.lastOffset = Offset.Companion.getZero_F1C5BW0();
    }

    @Override
    public final long calculatePosition_llwVHH4(IntRect anchorBounds, long windowSize, LayoutDirection layoutDirection, long popupContentSize) {
        long
                timestamp = this.positionSource.getTimestamp();

        // Fall back to the last known offset while the source has none, and remember the one used.
        if (!OffsetKt.isSpecified_k_4lQ0M(timestamp)) {
            timestamp = this.lastOffset;
        }
        this.lastOffset = timestamp;

        // Aligning the content in a zero space gives its shift relative to the point. For example,
        // with Alignment.Center a 100x40 popup is shifted by (-50, -20); with anchor corner (10,
        // 20) and offset (5.4, 7.6), which rounds to (5, 8), the popup lands at (-35, 8).
        long
                zero = IntSize.Companion.getZero_YbymL2g(),
                alignedPosition = this.alignment.align_KFBX0sM(popupContentSize, zero, layoutDirection);

        return IntOffset.plus_qkQi6aY(
                IntOffset.plus_qkQi6aY(
                        anchorBounds.getTopLeft_nOcc_ac(),
                        IntOffsetKt.round_k_4lQ0M(timestamp)
                ),
                alignedPosition
        );
    }
}
