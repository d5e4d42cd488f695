/*
 * Static helpers that fetch the system AudioManager from a Context and add or remove an
 * AudioDeviceCallback on it, with the Handler choosing the thread that receives the callbacks.
 */
package unnamed;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioManager;
import android.os.Handler;

import java.util.Objects;

public abstract class AudioDeviceCallbacks {
  public static void register(
      Context context, AudioDeviceCallback callback, Handler handler) {
    AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    // requireNonNull fails fast with a NullPointerException if the context has no audio service.
    Objects.requireNonNull(manager).registerAudioDeviceCallback(callback, handler);
  }

  public static void unregister(Context context, AudioDeviceCallback callback) {
    AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    Objects.requireNonNull(manager).unregisterAudioDeviceCallback(callback);
  }
}
