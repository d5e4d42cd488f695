package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Builds a frame processor from a context, colour info, several configuration objects, a list and
 * a timestamp.
 */
public interface FrameProcessorFactory {
    FrameProcessor create(Context context, ColorInfo colorInfo, AccessibilityActions accessibilityActions, AttributeHolder attributeHolder, HorizontalArrangement2 arrangement, List list, long timestamp);
}
