/*
 * Holds the default request settings, built once when the class loads, and decides whether a
 * request may load at an inexact size.
 */
package unnamed;

import android.graphics.Bitmap;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class ImageLoaderDefaults {
   public static final RequestDefaults DEFAULTS;

   static {
      // The main immediate dispatcher fills the first slot and IO fills the next three; all three
      // cache policies start as ENABLED.
      MainCoroutineDispatcher mainImmediate = Dispatchers.getMain().getImmediate();
      CoroutineDispatcher fetchDispatcher = Dispatchers.getIO();
      CoroutineDispatcher decodeDispatcher = Dispatchers.getIO();
      CoroutineDispatcher transformDispatcher = Dispatchers.getIO();
      ResolutionMode mode = ResolutionMode.AUTOMATIC;
      Bitmap.Config config = DefaultSettings.BITMAP_CONFIG;
      CachePolicy policy = CachePolicy.ENABLED;
      DecoderFactory factory = DefaultFactories.DEFAULT;
      DEFAULTS = new RequestDefaults(mainImmediate, fetchDispatcher, decodeDispatcher, transformDispatcher, factory, mode, config, true, false, null, null, null, policy, policy, policy);
   }

   public static final boolean allowInexactSize(LoadRequest request) {
      // Ordinal 0 gives false and ordinal 1 gives true. Ordinal 2 gives true only when no explicit
      // size source was defined and the resolved source is a ViewSizeSource. Any other ordinal
      // reaches ExhaustiveCheck.fail.
      int ordinal = request.resolutionMode.ordinal();
      if (ordinal != 0) {
         if (ordinal != 1) {
            if (ordinal != 2) {
               ExhaustiveCheck.fail();
               return false;
            }

            if (request.defined.sizeSource != null || !(request.sizeSource instanceof ViewSizeSource)) {
               return false;
            }
         }

         return true;
      }

      return false;
   }
}
