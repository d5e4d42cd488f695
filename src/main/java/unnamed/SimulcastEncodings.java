/*
 * Turns the video's dimensions and the sender's RTP encodings into a list of per-layer encoding
 * messages that carry width, height, quality and maximum bitrate. buildEncodings takes one of
 * three paths. With no RTP encodings it returns a single full-size HIGH layer. With scalability
 * mode enabled it parses a mode string from the first encoding and derives that many layers by
 * halving. Otherwise each RTP encoding maps to one layer by its rid and scale factor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.text.MatchResult;

import livekit.org.webrtc.RtpParameters;

public abstract class SimulcastEncodings {
    /**
     * Ordered lowest to highest, matching the mapping below: q is LOW, h is MEDIUM and f is HIGH.
     */
    public static final String[] ridNames = {"q", "h", "f"};

    /**
     * Presets are ordered by ascending height, then by frame rate within the same height.
     */
    public static final List qualityPresets = CollectionsKt.listOf(
            new VideoQualityPreset[]{
                    VideoQualityPreset.H360_FPS3,
                    VideoQualityPreset.H720_FPS5,
                    VideoQualityPreset.H720_FPS15,
                    VideoQualityPreset.H1080_FPS15,
                    VideoQualityPreset.H1080_FPS30
            }
    );

    /**
     * Sixteen-by-nine heights in ascending order, from 90 to 2160.
     */
    public static final List sizes16x9 = CollectionsKt.listOf(
            new VideoResolution16x9[]{
                    VideoResolution16x9.H90,
                    VideoResolution16x9.H180,
                    VideoResolution16x9.H216,
                    VideoResolution16x9.H360,
                    VideoResolution16x9.H540,
                    VideoResolution16x9.H720,
                    VideoResolution16x9.H1080,
                    VideoResolution16x9.H1440,
                    VideoResolution16x9.H2160
            }
    );

    /**
     * Four-by-three heights in ascending order, from 120 to 1440.
     */
    public static final List sizes4x3 = CollectionsKt.listOf(
            new VideoResolution4x3[]{
                    VideoResolution4x3.H120,
                    VideoResolution4x3.H180,
                    VideoResolution4x3.H240,
                    VideoResolution4x3.H360,
                    VideoResolution4x3.H480,
                    VideoResolution4x3.H540,
                    VideoResolution4x3.H720,
                    VideoResolution4x3.H1080,
                    VideoResolution4x3.H1440
            }
    );

    /**
     * Two-entry subsets of the ladders above, holding only the 180 and 360 heights.
     */
    public static final List smallSizes16x9 = CollectionsKt.listOf(
            new VideoResolution16x9[]{
                    VideoResolution16x9.H180,
                    VideoResolution16x9.H360
            }
    );

    public static final List smallSizes4x3 = CollectionsKt.listOf(
            new VideoResolution4x3[]{
                    VideoResolution4x3.H180,
                    VideoResolution4x3.H360
            }
    );

    /**
     * The result holds exactly one entry when rtpEncodings is empty, layerCount entries on the
     * scalability path, and one entry per RTP encoding on the plain path.
     */
    public static List buildEncodings(
            int videoWidth,
            int videoHeight,
            List rtpEncodings,
            boolean scalabilityModeEnabled
    ) {
        // With no encodings to describe, a single HIGH layer at full size with bitrate 0 is
        // returned.
        if (rtpEncodings.isEmpty()) {
            EncodingMessageBuilder builder = EncodingMessage.newBuilder();
            // Each setter on the builder's instance is preceded by copyOnWrite on that builder;
            // keep that pairing when adding fields.
            builder.copyOnWrite();
            EncodingMessage.setWidth((EncodingMessage) builder.instance, videoWidth);
            builder.copyOnWrite();
            EncodingMessage.setHeight((EncodingMessage) builder.instance, videoHeight);
            builder.copyOnWrite();
            EncodingMessage.setQuality((EncodingMessage) builder.instance, SimulcastLayerQuality.HIGH);
            builder.copyOnWrite();
            EncodingMessage.setMaxBitrate((EncodingMessage) builder.instance, 0);
            builder.copyOnWrite();
            EncodingMessage.applyDefaults((EncodingMessage) builder.instance);
            return CollectionsKt.listOf(builder.build());
        } else {
            if (scalabilityModeEnabled) {
                String mode = ((RtpParameters.Encoding) CollectionsKt.first(rtpEncodings)).j;
                // Dereferences mode, so a null string throws NullPointerException here, before the
                // regex match.
                mode.getClass();
                // The whole string must match; a partial match yields null and leads to the
                // IllegalArgumentException branch below.
                MatchResult result = ScalabilityModeParser.PATTERN.matchEntire(mode);
                if (result != null) {
                    MatchResult.Destructured destructured = result.getDestructured();
                    // Group 1 sets the number of layers; groups 2 and 3 only feed the
                    // ScalabilityModeParser constructor.
                    String layerCountText = (String) ComposeXmppUtils.getGroupValue(destructured, 1);
                    String temporalText = (String) ComposeXmppUtils.getGroupValue(destructured, 2);
                    String suffix = (String) ComposeXmppUtils.getGroupValue(destructured, 3);
                    int layerCount = Integer.parseInt(layerCountText);
                    new ScalabilityModeParser(layerCount, Integer.parseInt(temporalText), suffix);
                    Integer firstMaxBitrate = ((RtpParameters.Encoding) CollectionsKt.first(rtpEncodings)).e;
                    // A null value from the first encoding counts as 0, and every derived layer
                    // then gets bitrate 0.
                    int maxBitrate = (firstMaxBitrate == null ? Integer.valueOf(0) : firstMaxBitrate).intValue();
                    // Layers are indexed 0 to layerCount - 1, and index 0 is the full-size layer.
                    Iterable layers = RangesKt.until(0, layerCount);
                    ArrayList encodings = new ArrayList(CollectionsKt.h(layers));
                    Iterator iterator = layers.iterator();

                    // Each further layer halves the size and divides the bitrate by three.
                    while (iterator.hasNext()) {
                        int index = ((IntIterator) iterator).nextInt();
                        EncodingMessageBuilder layerBuilder = EncodingMessage.newBuilder();
                        double exponent = index;
                        // Ceil makes odd sizes round up: a width of 1281 gives 641 at index 1 and
                        // 321 at index 2.
                        int width = MathKt.roundToInt((float) Math.ceil((float) videoWidth / (float) Math.pow(2.0, exponent)));
                        layerBuilder.copyOnWrite();
                        EncodingMessage.setWidth((EncodingMessage) layerBuilder.instance, width);
                        int height = MathKt.roundToInt((float) Math.ceil((float) videoHeight / (float) Math.pow(2.0, exponent)));
                        layerBuilder.copyOnWrite();
                        EncodingMessage.setHeight((EncodingMessage) layerBuilder.instance, height);
                        // The quality number drops by one per layer from HIGH's number, so index 0
                        // is HIGH and each later layer is one step lower.
                        SimulcastLayerQuality quality = SimulcastLayerQuality.forNumber(SimulcastLayerQuality.HIGH.getNumber() - index);
                        layerBuilder.copyOnWrite();
                        EncodingMessage.setQuality((EncodingMessage) layerBuilder.instance, quality);
                        // For 1280x720 at bitrate 1500000 with three layers this yields 1280x720
                        // at 1500000, 640x360 at 500000 and 320x180 at 166667, the last being
                        // ceil(1500000 / 9).
                        int bitrate = MathKt.roundToInt((float) Math.ceil((float) maxBitrate / (float) Math.pow(3.0, exponent)));
                        layerBuilder.copyOnWrite();
                        EncodingMessage.setMaxBitrate((EncodingMessage) layerBuilder.instance, bitrate);
                        layerBuilder.copyOnWrite();
                        EncodingMessage.applyDefaults((EncodingMessage) layerBuilder.instance);
                        encodings.add((EncodingMessage) layerBuilder.build());
                    }

                    return encodings;
                } else {
                    // An unparseable mode string is reported with the string itself in the
                    // message.
                    ThrowHelper.throwIllegalArgumentMessage("can't parse scalability mode: ".concat(mode));
                    return null;
                }
            } else {
                ArrayList encodings = new ArrayList(CollectionsKt.h(rtpEncodings));

                for (RtpParameters.Encoding encoding : (List<RtpParameters.Encoding>) rtpEncodings) {
                    // A missing scale factor is treated as 1.0, so the encoding keeps the full
                    // video size.
                    double scaleDown = encoding.i == null ? 1.0D : encoding.i.doubleValue();
                    String rid = encoding.a;
                    if (rid == null) {
                        // A null rid becomes the empty string so the switch below can hash it; the
                        // empty string matches no case.
                        rid = "";
                    }
                    SimulcastLayerQuality quality;
                    // A one-character string's hashCode is its char code, so 102, 104 and 113 are
                    // f, h and q; the equals check rejects other strings that share those hashes.
                    switch (rid.hashCode()) {
                        case 102:
                            quality = rid.equals("f") ? SimulcastLayerQuality.HIGH : SimulcastLayerQuality.UNRECOGNIZED;
                            break;
                        case 104:
                            quality = rid.equals("h") ? SimulcastLayerQuality.MEDIUM : SimulcastLayerQuality.UNRECOGNIZED;
                            break;
                        case 113:
                            quality = rid.equals("q") ? SimulcastLayerQuality.LOW : SimulcastLayerQuality.UNRECOGNIZED;
                            break;
                        default:
                            quality = SimulcastLayerQuality.UNRECOGNIZED;
                    }

                    // A single encoding without a known rid is sent at full quality.
                    if (quality == SimulcastLayerQuality.UNRECOGNIZED && rtpEncodings.size() == 1) {
                        quality = SimulcastLayerQuality.HIGH;
                    }

                    EncodingMessageBuilder layerBuilder = EncodingMessage.newBuilder();
                    layerBuilder.copyOnWrite();
                    // The cast truncates: for 1280x720, a factor of 2 gives 640x360 and a factor
                    // of 3 gives 426x240.
                    EncodingMessage.setWidth((EncodingMessage) layerBuilder.instance, (int) ((double) videoWidth / scaleDown));
                    layerBuilder.copyOnWrite();
                    EncodingMessage.setHeight((EncodingMessage) layerBuilder.instance, (int) ((double) videoHeight / scaleDown));
                    layerBuilder.copyOnWrite();
                    EncodingMessage.setQuality((EncodingMessage) layerBuilder.instance, quality);
                    Integer maxBitrate = encoding.e;
                    int bitrate = maxBitrate == null ? 0 : maxBitrate.intValue();
                    layerBuilder.copyOnWrite();
                    EncodingMessage.setMaxBitrate((EncodingMessage) layerBuilder.instance, bitrate);
                    layerBuilder.copyOnWrite();
                    EncodingMessage.applyDefaults((EncodingMessage) layerBuilder.instance);
                    // Output order follows the order of rtpEncodings, one message per encoding,
                    // whatever quality each was given.
                    encodings.add((EncodingMessage) layerBuilder.build());
                }

                return encodings;
            }
        }
    }
}
