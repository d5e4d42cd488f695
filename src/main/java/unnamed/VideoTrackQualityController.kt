/*
 * Controls the settings requested for one video track. Setting a track restarts a coroutine that
 * observes it on the given dispatcher. For an enabled VideoTrackInfo, it stores the dimensions and
 * triggers a debouncer whose callback, sendQualityUpdate, builds a TrackSettingsRequest and sends
 * it as a SignalMessage over the source's connector. Enable changes notify the SourceConfig taken
 * from sourceRef.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import livekit.org.webrtc.VideoTrack

public class VideoTrackQualityController(trackContext: TrackContext, source: SourceConfig, private val dispatcher: CoroutineDispatcher, private val adaptive: Boolean) : TrackItem(trackContext, null, source) {
  
  private var collectJob: Job? = null
  /**
   * Sent as the request's disabled field, and passed negated to the media track's i call. setTrack
   * sets it to true between its two debouncer triggers.
   */
  private var sendAllFlags = false
  private var dimensions: Dimensions? = null
  /**
   * Fixed at HIGH, so the quality fallback in sendQualityUpdate is HIGH. That fallback is used
   * only when no dimensions are known.
   */
  private val priority: Priority? = Priority.HIGH
  
  private var active = true
  override fun setEnabled(value: Boolean) {
    // Only a real change updates the delegated property and notifies the source. If sourceRef
    // yields no SourceConfig, the value still changes but no one is notified.
    if (enabled != value) {
      enabledDelegate.setValue(value, TrackItem.delegatedProperties[1])
      val source = sourceRef.get() as? SourceConfig ?: return
      if (value) source.onTrackEnabled(this)
      else source.onTrackDisabled(this)
    }
  }
  
  /**
   * Each debouncer(Unit) call feeds a Debouncer created with 100L and a callback that runs
   * sendQualityUpdate for this controller.
   */
  private val debouncer = Debouncer(Ref.ObjectRef(), CoroutineScope(dispatcher), 100L) { sendQualityUpdate(this@VideoTrackQualityController) }
  override fun setTrack(value: CancelableTask?) {
    // The collector is cancelled when a different track arrives, and any earlier collector is
    // cancelled before a new one starts.
    if (value != super.track) {
      this.collectJob?.cancel()
      this.collectJob = null
    }
    super.setTrack(value)
    // A null track starts no collector and triggers no settings update.
    if (value == null) return
    collectJob?.cancel()
    collectJob = CoroutineScope(dispatcher).launch {
      observeTrack(value)
    }
    // The dimensions are stored before the first trigger, so any update the debouncer runs reads
    // the new size.
    if (value is VideoTrackInfo && value.enabledFlag) {
      dimensions = value.dimensions
      debouncer(Unit)
      sendAllFlags = true
      debouncer(Unit)
    }
  }
  
  public companion object {
    
    // Builds the track settings request from the current state and sends it over the source's connector.
    @JvmStatic
    public fun sendQualityUpdate(controller: VideoTrackQualityController) {
      val source = controller.sourceRef.get() as? SourceConfig ?: return
      val mediaTrack = controller.track?.mediaStreamTrack()
      // Only a VideoTrack media track receives the negated flag.
      if (mediaTrack is VideoTrack) mediaTrack.i(!controller.sendAllFlags)
      val connector = source.connector
      val trackId = controller.trackId
      val sendAll = controller.sendAllFlags
      val dimensions = controller.dimensions
      // Maps LOW, NORMAL and HIGH to the LOW, MEDIUM and HIGH simulcast layers.
      val quality = when (controller.priority) {
        Priority.LOW -> SimulcastLayerQuality.LOW
        Priority.NORMAL -> SimulcastLayerQuality.MEDIUM
        Priority.HIGH -> SimulcastLayerQuality.HIGH
        null -> null
      }
      val settingsBuilder = TrackSettingsRequest.newBuilder()
      // Each setter follows copyOnWrite, as protobuf-lite builders require, so writes go to the
      // builder's own mutable instance.
      settingsBuilder.copyOnWrite()
      TrackSettingsRequest.addTrackId(settingsBuilder.instance as TrackSettingsRequest, trackId)
      settingsBuilder.copyOnWrite()
      TrackSettingsRequest.setDisabled(settingsBuilder.instance as TrackSettingsRequest, sendAll)
      // Known dimensions take priority and send width and height with no quality. Otherwise the
      // priority's quality is sent, and HIGH if that is null. For example, a 1280x720 track sends
      // 1280 and 720.
      if (dimensions != null) {
        settingsBuilder.copyOnWrite()
        TrackSettingsRequest.setWidth(settingsBuilder.instance as TrackSettingsRequest, dimensions.width)
        settingsBuilder.copyOnWrite()
        TrackSettingsRequest.setHeight(settingsBuilder.instance as TrackSettingsRequest, dimensions.height)
      } else if (quality != null) {
        settingsBuilder.copyOnWrite()
        TrackSettingsRequest.setQuality(settingsBuilder.instance as TrackSettingsRequest, quality)
      } else {
        settingsBuilder.copyOnWrite()
        TrackSettingsRequest.setQuality(settingsBuilder.instance as TrackSettingsRequest, SimulcastLayerQuality.HIGH)
      }
      val requestBuilder = SignalMessage.newBuilder()
      requestBuilder.copyOnWrite()
      SignalMessage.setTrackSetting(requestBuilder.instance as SignalMessage, settingsBuilder.build() as TrackSettingsRequest)
      connector.send(requestBuilder.build() as SignalMessage)
    }
  }
}
