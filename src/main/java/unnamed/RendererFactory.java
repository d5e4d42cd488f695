/*
 * Builds a VideoGraph that writes to the given frame sink, or throws VideoGraphException.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface RendererFactory {

  VideoGraph create(
      Context context,
      ColorInfo outputColorInfo,
      FrameSink output,
      DebugListener errorListener,
      List listeners)
      throws VideoGraphException;
}
