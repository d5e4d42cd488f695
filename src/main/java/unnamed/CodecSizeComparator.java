/*
 * Scores a media codec by how far the size that CodecSizeFinder.findSize picks for the stored MIME
 * type and target dimensions is from the target, measured as the absolute difference in pixel
 * area. A lower score means a closer match.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.util.Size;

public final class CodecSizeComparator implements CodecSizeSelector {
	public final Object mimeType;
	public final int targetWidth;
	public final int targetHeight;

	public CodecSizeComparator(Object mimeType, int width, int height) {
		this.mimeType = mimeType;
		this.targetWidth = width;
		this.targetHeight = height;
	}

	@Override
	public int sizeDistance(MediaCodecInfo codec) {
		Size supported = CodecSizeFinder.findSize(
				codec, (String) this.mimeType, this.targetWidth, this.targetHeight);

		if (supported == null) {
			// A codec with no supported size gets the largest possible score.
			return Integer.MAX_VALUE;
		} else {
			int area = this.targetWidth * this.targetHeight;
			int supportedArea = supported.getWidth() * supported.getHeight();
			return Math.abs(area - supportedArea);
		}
	}
}
