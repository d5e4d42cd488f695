/*
 * Drives a video sink through setup, rendering, flushing and output-surface changes. initialize
 * must run once, on a thread with a Looper, while the sink's state is 0. It builds the sink
 * instance, applies any stored surface, starts it, moves the state to 1 and takes input 0 as the
 * renderer, which is what isInitialized checks. reset then flushes that renderer and clears
 * presentation times, flushInputs resubmits the held frames to it, and render forwards to the
 * sink.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;
import android.view.Surface;

import j$.util.Objects;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public final class VideoRendererController {
   public final VideoSink2 videoSink;
   public Executor executor;
   public VideoRenderer renderer;
   public VideoFrame2 initialFrame;
   /**
    * Frames held for resubmission; flushInputs sends them after initialFrame and does not clear
    * this list.
    */
   public final ArrayList pendingInputs;
   public boolean eosReceived;
   public MediaRequest format;
   public int rendererId;
   public boolean outputPending;
   public long pendingTimeUs;
   public long inputOffsetUs;
   public long nextPresentationUs;
   public long lastPresentationUs;
   public SinkStatus sinkStatus;
   public final Context context;
   public final int maxPendingFrames;

   public VideoRendererController(VideoSink2 videoSink, Context context) {
      this.videoSink = videoSink;
      this.context = context;
      // The limit is 1 on low-memory devices and 5 otherwise.
      this.maxPendingFrames = Util.isLowMemory(context) ? 1 : 5;
      this.pendingInputs = new ArrayList();
      // -9223372036854775807L marks a time that is not set
      this.nextPresentationUs = -9223372036854775807L;
      this.lastPresentationUs = -9223372036854775807L;
      this.sinkStatus = SinkStatus.UNSET;
      this.executor = VideoSink2.DIRECT_EXECUTOR;
   }

   public final void reset(boolean full) {
      VideoSink2 videoSink = this.videoSink;
      // Without a renderer there is nothing to flush, so an uninitialized controller only has its
      // fields and the sink reset.
      if (this.isInitialized()) {
         RendererBridge bridge = (RendererBridge) this.renderer;
         ProcessingQueue processingQueue = bridge.processingQueue;
         InputRouter inputRouter = bridge.inputRouter;
         if (inputRouter.activeInput != null) {
            // Blocks until the active input reports that it has been flushed.
            try {
               // Order matters: the queue is flushed, the listener is installed under the input's
               // lock, and only then is the output stage's flush task submitted and awaited.
               processingQueue.flush();
               CountDownLatch latch = new CountDownLatch(1);
               TextureInput activeInput = inputRouter.activeInput;
               Assertions.checkNotNull(activeInput);
               activeInput.prepareForFlush();
               FlushCallback onFlushed = new FlushCallback(latch, 0);
               synchronized (activeInput.lock) {
                  activeInput.flushListener = onFlushed;
               }
               OutputStage outputStage = bridge.outputStage;
               Objects.requireNonNull(outputStage);
               processingQueue.submit(new FlushCallback(outputStage, 1));
               latch.await();
               activeInput.setFlushListener(null);
            } catch (InterruptedException e) {
               // An interruption ends the wait early; the interrupt flag is restored and reset
               // goes on to clear the fields below.
               Thread.currentThread().interrupt();
            }
         }
      }

      this.outputPending = false;
      this.nextPresentationUs = -9223372036854775807L;
      this.lastPresentationUs = -9223372036854775807L;
      // Only initialize sets state 1, so this branch runs only after a successful initialize.
      if (videoSink.state == 1) {
         videoSink.queuedCount++;
         videoSink.helper.release();
         HandlerWrapper handler = videoSink.handler;
         Assertions.checkNotNull(handler);
         handler.post(new LambdaTask(videoSink, 10));
      }

      // A full reset also sets the frame counters to 0 and -1 and the release and joining times to
      // unset; a partial reset keeps them.
      if (full) {
         VideoFrameReleaseHelper releaseHelper = videoSink.releaseHelper;
         FrameTiming timing = releaseHelper.timing;
         timing.frameCount = 0L;
         timing.lastFrameNumber = -1L;
         timing.pendingFrameNumber = -1L;
         releaseHelper.lastReleaseTimeUs = -9223372036854775807L;
         releaseHelper.initialPositionUs = -9223372036854775807L;
         releaseHelper.restrictJoiningState(1);
         releaseHelper.joiningDeadlineUs = -9223372036854775807L;
      }
   }

   public final void initialize(MediaRequest request) throws VideoRenderException {
      // Calling initialize twice fails this check, as does a sink already past state 0.
      Assertions.checkState(!this.isInitialized());
      VideoSink2 videoSink = this.videoSink;
      Assertions.checkState(videoSink.state == 0);
      ColorInfo colorInfo = request.colorInfo;
      // A missing or invalid colour description falls back to SDR_DEFAULT.
      if (colorInfo == null || !colorInfo.isValid()) {
         colorInfo = ColorInfo.SDR_DEFAULT;
      }

      // Older platforms get colour transfer 6 in place of 7.
      if (colorInfo.colorTransfer == 7 && Util.SDK_INT < 34) {
         ColorInfoBuilder buildUpon = colorInfo.buildUpon();
         buildUpon.colorTransfer = 6;
         // The rebuild copies every other field unchanged; only the transfer differs.
         colorInfo = new ColorInfo(buildUpon.colorSpace, buildUpon.colorRange, buildUpon.colorTransfer, buildUpon.hdrStaticInfo, buildUpon.lumaBitdepth, buildUpon.chromaBitdepth);
      }

      HandlerFactory handlerFactory = videoSink.handlerFactory;
      Looper looper = Looper.myLooper();
      // On a thread without a Looper, myLooper returns null and this check fails, so initialize
      // needs a looper thread.
      Assertions.checkNotNull(looper);
      HandlerWrapper handler = videoSink.handler = ((DefaultHandlerFactory) handlerFactory).createHandler(looper, null);

      try {
         videoSink.sinkInstance = videoSink.factory.create(videoSink.context, colorInfo, videoSink, new DebugListener(handler, 2), DirectExecutor.INSTANCE);
         Pair pendingOutput = videoSink.pendingOutput;
         if (pendingOutput != null) {
            Surface surface = (Surface) pendingOutput.first;
            SurfaceInfo surfaceInfo = (SurfaceInfo) pendingOutput.second;
            // A surface set before initialize is applied here, once the sink instance exists.
            videoSink.applySurface(surface, surfaceInfo.width, surfaceInfo.height);
         }

         videoSink.sinkInstance.start(0);
      } catch (VideoGraphException err) {
         throw new VideoRenderException(err, request);
      }

      videoSink.state = 1;
      this.renderer = videoSink.sinkInstance.getInput(0);
   }

   public final boolean isInitialized() {
      return this.renderer != null;
   }

   public final void flushInputs() {
      // Without a format there is nothing to describe the frames with, so the call does nothing.
      if (this.format != null) {
         ArrayList inputsToSubmit = new ArrayList();
         VideoFrame2 initialFrame = this.initialFrame;
         if (initialFrame != null) {
            inputsToSubmit.add(initialFrame);
         }

         inputsToSubmit.addAll(this.pendingInputs);
         MediaRequest format = this.format;
         VideoRenderer renderer = this.renderer;
         Assertions.checkNotNull(renderer);
         int rendererId = this.rendererId;
         ColorInfo colorInfo = format.colorInfo;
         // Same fallback as initialize: a missing or invalid colour description uses SDR_DEFAULT.
         ColorInfo frameColorInfo = colorInfo == null || !colorInfo.isValid() ? ColorInfo.SDR_DEFAULT : colorInfo;
         VideoFrame3 frame = new VideoFrame3(frameColorInfo, format.width, format.height, format.pixelRatio, 0L);
         ((RendererBridge) renderer).submitFrames(rendererId, inputsToSubmit, frame);
         this.nextPresentationUs = -9223372036854775807L;
      }
   }

   public final void render(long positionUs, long elapsedRealtimeUs) throws VideoRenderException {
      try {
         this.videoSink.renderFrame(positionUs, elapsedRealtimeUs);
      } catch (FrameRenderException err) {
         MediaRequest format = this.format;
         // A fresh TrackFormat gives the exception a format even when none was set.
         if (format == null) {
            format = new MediaRequest(new TrackFormat());
         }

         throw new VideoRenderException(err, format);
      }
   }

   public final void setOutputSurface(Surface surface, SurfaceInfo surfaceInfo) {
      VideoSink2 videoSink = this.videoSink;
      Pair pendingOutput = videoSink.pendingOutput;
      // Setting the same surface again with an equal SurfaceInfo returns early and does not
      // reapply it.
      if (pendingOutput != null && ((Surface) pendingOutput.first).equals(surface) && ((SurfaceInfo) videoSink.pendingOutput.second).equals(surfaceInfo)) {
         return;
      }

      videoSink.pendingOutput = Pair.create(surface, surfaceInfo);
      videoSink.applySurface(surface, surfaceInfo.width, surfaceInfo.height);
   }
}
