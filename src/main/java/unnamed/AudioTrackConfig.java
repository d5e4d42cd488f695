/*
 * Carries the fixed output parameters for one platform AudioTrack and turns them into a live
 * track. initializeTrack calls buildTrack, which picks one of three construction paths by the
 * value in ve6.a. At 29 or above it uses AudioTrack.Builder, from 21 to 28 the attributes
 * constructor, and below 21 the stream-type constructor. Either failure, a constructor that throws
 * or a track that comes back uninitialized, surfaces as AudioTrackInitException. It carries the
 * sample rate, channel config, buffer size, format and whether offload mode 1 was in force.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

public final class AudioTrackConfig {
   public final MediaRequest format;
   public final int streamType;
   /**
    * Value 1 is the only one that turns on offloaded playback in the Builder path and marks an
    * init failure as offloaded; every other value is treated alike.
    */
   public final int offloadMode;
   public final int pcmFrameSize;
   public final int sampleRate;
   public final int channelConfig;
   public final int encoding;
   public final int bufferSize;
   public final AudioProfileConfig audioProfile;
   public final boolean tunneling;
   public final boolean offloadRequested;
   /**
    * When true, createAttributes ignores the caller's attributes and uses one fixed set; the
    * pre-21 path never reads this flag.
    */
   public final boolean useFixedAttributes;

   public AudioTrackConfig(MediaRequest format, int streamType, int offloadMode, int pcmFrameSize, int outputSampleRate, int channelConfig, int encoding, int bufferSize, AudioProfileConfig audioProfile, boolean tunneling, boolean offloadRequested, boolean useFixedAttributes) {
      this.format = format;
      this.streamType = streamType;
      this.offloadMode = offloadMode;
      this.pcmFrameSize = pcmFrameSize;
      this.sampleRate = outputSampleRate;
      this.channelConfig = channelConfig;
      this.encoding = encoding;
      this.bufferSize = bufferSize;
      this.audioProfile = audioProfile;
      this.tunneling = tunneling;
      this.offloadRequested = offloadRequested;
      this.useFixedAttributes = useFixedAttributes;
   }

   /**
    * Returns the track only when getState() reports 1, the platform's initialized state; otherwise
    * it releases the track and throws.
    */
   public final AudioTrack initializeTrack(Event audioAttributes, int audioSessionId) throws AudioTrackInitException {
      int mode = this.offloadMode;

      AudioTrack track;
      try {
         track = this.buildTrack(audioAttributes, audioSessionId);
      } catch (UnsupportedOperationException | IllegalArgumentException e) {
         boolean offload;
         if (mode == 1) {
            offload = true;
         } else {
            offload = false;
         }

         // State 0 marks a constructor that threw, and the platform exception is kept as the
         // cause.
         throw new AudioTrackInitException(0, this.sampleRate, this.channelConfig, this.bufferSize, this.format, offload, e);
      }

      int state = track.getState();
      if (state == 1) {
         return track;
      } else {
         try {
            // Release errors are swallowed so that the init exception below is the one the caller
            // sees.
            track.release();
         } catch (Exception ignored) {
         }

         boolean offload;
         if (mode == 1) {
            offload = true;
         } else {
            offload = false;
         }

         // The real failing state is passed with a null cause, which tells this case apart from a
         // constructor exception (state 0).
         throw new AudioTrackInitException(state, this.sampleRate, this.channelConfig, this.bufferSize, this.format, offload, null);
      }
   }

   public final AudioTrack buildTrack(Event attributes, int audioSessionId) {
      int sdkInt = ve6.a;
      if (sdkInt >= 29) {
         AudioFormat audioFormat = ve6.q(this.sampleRate, this.channelConfig, this.encoding);
         AudioAttributes platformAttributes = createAttributes(attributes, this.useFixedAttributes);
         // Transfer mode 1 is used on all three paths; offload is requested only when offloadMode
         // is 1.
         return new AudioTrack.Builder().setAudioAttributes(platformAttributes).setAudioFormat(audioFormat).setTransferMode(1).setBufferSizeInBytes(this.bufferSize).setSessionId(audioSessionId).setOffloadedPlayback(this.offloadMode == 1).build();
      }

      if (sdkInt < 21) {
         // Map the usage to a legacy stream type.
         int usage = attributes.usage;
         int legacyStreamType;
         // Usage maps to stream type as follows: 13 to 1, 2 to 0, 3 to 8, 4 to 4, 6 to 2, 5 and 7
         // through 10 to 5, anything else to 3. For example, usage 9 yields stream type 5.
         if (usage != 13) {
            switch (usage) {
               case 2:
                  legacyStreamType = 0;
                  break;
               case 3:
                  legacyStreamType = 8;
                  break;
               case 4:
                  legacyStreamType = 4;
                  break;
               case 5:
               case 7:
               case 8:
               case 9:
               case 10:
                  legacyStreamType = 5;
                  break;
               case 6:
                  legacyStreamType = 2;
                  break;
               default:
                  legacyStreamType = 3;
            }
         } else {
            legacyStreamType = 1;
         }

         // A session id of 0 selects the overload without a session id.
         return audioSessionId != 0 ? new AudioTrack(legacyStreamType, this.sampleRate, this.channelConfig, this.encoding, this.bufferSize, 1, audioSessionId) : new AudioTrack(legacyStreamType, this.sampleRate, this.channelConfig, this.encoding, this.bufferSize, 1);
      } else {
         AudioAttributes platformAttributes = createAttributes(attributes, this.useFixedAttributes);
         AudioFormat audioFormat = ve6.q(this.sampleRate, this.channelConfig, this.encoding);
         return new AudioTrack(platformAttributes, audioFormat, this.bufferSize, 1, audioSessionId);
      }
   }

   public static AudioAttributes createAttributes(Event audioAttributes, boolean useFixedPlaybackFlags) {
      if (useFixedPlaybackFlags) {
         // The fixed set is content type 3, flags 16 and usage 1, built fresh on each call.
         return new AudioAttributes.Builder().setContentType(3).setFlags(16).setUsage(1).build();
      } else {
         return (AudioAttributes)audioAttributes.platformAttributes().value;
      }
   }
}
