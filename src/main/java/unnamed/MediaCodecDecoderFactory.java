/*
 * Chooses hardware video decoders and also carries a posted-job helper, and the two roles share
 * the same two Object fields. The first constructor stores a ContextHandle and a CodecFilter,
 * which findCodecInfo and createDecoder cast back. cancelScoJob and scheduleScoJob cast those same
 * fields to Handler and ScoTimeoutTask, so they need an instance whose handler field holds a
 * Handler. getSupportedCodecs and createDecoder both go through findCodecInfo, which matches a
 * codec type number to the first suitable decoder on the device.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

import livekit.org.webrtc.VideoCodecInfo;
import livekit.org.webrtc.VideoDecoder;
import livekit.org.webrtc.VideoDecoderFactory;

public abstract class MediaCodecDecoderFactory implements VideoDecoderFactory {
    /**
     * Holds a ContextHandle or a Handler depending on the constructor; each method casts it to the
     * type it expects.
     */
    public final Object handler;
    /**
     * Starts as the CodecFilter from the first constructor and later holds the posted
     * ScoTimeoutTask; null means no filter and no pending job.
     */
    public Object pendingJob;

    public MediaCodecDecoderFactory(ContextHandle handle, CodecFilter glDrawer) {
        this.handler = handle;
        this.pendingJob = glDrawer;
    }

    /**
     * Does nothing when no job is pending; otherwise it removes the job from the handler queue and
     * clears the field, so a second call does nothing.
     */
    public void cancelScoJob() {
        ScoTimeoutTask job = (ScoTimeoutTask) this.pendingJob;
        if (job != null) {
            ((Handler) this.handler).removeCallbacks(job);
            this.pendingJob = null;
            Log.d("AS/" + "BluetoothScoJob", "Canceled bluetooth sco job");
        }
    }

    /**
     * Any earlier job is removed first, so only the newest task stays queued through this field;
     * post queues it to run as soon as the handler gets to it.
     */
    public void scheduleScoJob() {
        Handler jobHandler = (Handler) this.handler;
        ScoTimeoutTask job = (ScoTimeoutTask) this.pendingJob;
        if (job != null) {
            jobHandler.removeCallbacks(job);
        }

        job = new ScoTimeoutTask(this);
        this.pendingJob = job;
        jobHandler.post(job);
        Log.d("AS/" + "BluetoothScoJob", "Scheduled bluetooth sco job");
    }


    /**
     * Uses MediaCodecList.ALL_CODECS (1) and skips null entries and encoders. A decoder wins when
     * one of its supported types equals the MIME for codecType and the l.d check on that type's
     * capabilities is non-null. Any CodecFilter stored in pendingJob must also allow it. The first
     * such decoder in list order is returned, otherwise null.
     */
    public MediaCodecInfo findCodecInfo(int codecType) {
        MediaCodecList mediaCodecList = new MediaCodecList(1);

        for (MediaCodecInfo codecInfo : mediaCodecList.getCodecInfos()) {
            if (codecInfo != null && !codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                int length = types.length;

                boolean isSupported = false;
                for (int i = 0; i < length; ++i) {
                    String mimeType = types[i];
                    if (RegexMatcher.mimeTypeOf(codecType).equals(mimeType)) {
                        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(RegexMatcher.mimeTypeOf(codecType));
                        if (livekit.org.webrtc.l.d(livekit.org.webrtc.l.b, capabilities) != null) {
                            CodecFilter filter = (CodecFilter) this.pendingJob;
                            isSupported = filter == null || filter.isAllowed(codecInfo);
                        }
                        // Only the first matching type is checked.
                        break;
                    }
                }

                if (isSupported) {
                    return codecInfo;
                }
            }
        }

        return null;
    }

    @Override
    public VideoDecoder createDecoder(VideoCodecInfo codecInfo) {
        // The VideoCodecInfo name is turned into the numeric codec type that findCodecInfo and
        // mimeTypeOf use. Null is returned when no decoder matches.
        int codecType = RegexMatcher.typeFromName(codecInfo.getName());
        MediaCodecInfo mediaCodecInfo = this.findCodecInfo(codecType);
        if (mediaCodecInfo == null) {
            return null;
        }

        MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType(RegexMatcher.mimeTypeOf(codecType));

        // The decoder gets the codec's name, its type, the same l.d result that findCodecInfo
        // checked, and the stored handler cast to ContextHandle.
        DeviceCodecHelper codecHelper = new DeviceCodecHelper(1);
        return new livekit.org.webrtc.a(codecHelper, mediaCodecInfo.getName(), codecType,
                livekit.org.webrtc.l.d(livekit.org.webrtc.l.b, capabilities),
                (ContextHandle) this.handler);
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        ArrayList<VideoCodecInfo> supportedCodecs = new ArrayList();
        // Types 1 to 5 are probed in this order, and the output keeps that order.
        int[] codec = new int[]{1, 2, 3, 4, 5};
        int[] types = codec;
        int count = codec.length;

        for(int index = 0; index < count; ++index) {
            int type = types[index];
            MediaCodecInfo codecInfo = this.findCodecInfo(type);
            if (codecInfo != null) {
                String mime = RegexMatcher.nameOf(type);
                // For type 3 on decoders named "OMX.qcom." or, on API 23 and up, "OMX.Exynos.", an
                // extra entry built with l.a(type, true) comes before the usual l.a(type, false)
                // one. Such a type therefore yields two entries.
                if (type == 3) {
                    String name = codecInfo.getName();
                    if ((name.startsWith("OMX.qcom.")) || (Build.VERSION.SDK_INT >= 23 && name.startsWith("OMX.Exynos."))) {
                        supportedCodecs.add(new VideoCodecInfo(mime, livekit.org.webrtc.l.a(type, true), new ArrayList<>()));
                    }
                }

                supportedCodecs.add(new VideoCodecInfo(mime, livekit.org.webrtc.l.a(type, false), new ArrayList<>()));
            }
        }

        return (VideoCodecInfo[])supportedCodecs.toArray(new VideoCodecInfo[supportedCodecs.size()]);
    }

    /**
     * Only the handler is kept, so pendingJob starts null; findCodecInfo then applies no filter,
     * and cancelScoJob has nothing to cancel.
     */
    public MediaCodecDecoderFactory(DeviceCodecHelper codecHelper, Handler handler, ScoJobDependency dependency) {
        this.handler = handler;
    }

    public abstract void startListening();

    public abstract void stopListening();
}
