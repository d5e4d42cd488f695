/*
 * Parses a WebVTT sample stored as MP4 boxes. The sample is a series of top-level boxes, each an
 * int size (header included) followed by an int type. Each 'vttc' box is walked for its child
 * boxes, where 'sttg' supplies cue settings and 'payl' supplies cue text, and yields one cue;
 * other top-level boxes are skipped. All cues from one call go to the consumer as a single
 * TimedCues whose two time arguments are both Long.MIN_VALUE + 1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public final class Mp4WebvttParser implements CueParser {
    public final ParsableBuffer buffer;

    /**
     * Argument 1 builds the buffer with its no-argument constructor; any other value passes 10.
     */
    public Mp4WebvttParser(int i) {
        switch (i) {
            case 1: {
                buffer = new ParsableBuffer();
                break;
            }
            default: {
                buffer = new ParsableBuffer(10);
                break;
            }
        }
    }

    @Override
    public final LegacySubtitle decodeSample(int offset, int count, byte[] bytes) {
        return BoxSizeModifier.toSubtitle(this, bytes, count);
    }

    @Override
    public final int getCueType() {
        return 2;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void parseSubtitle(byte[] data, int offset, int length, ParseOptions outputOptions, CueConsumer output) {
        ParsableBuffer buffer = this.buffer;
        // Setting the limit to offset + length makes bytesLeft count only this sample's bytes.
        buffer.reset(offset + length, data);
        buffer.setPosition(offset);
        ArrayList cues = new ArrayList();
        while (buffer.bytesLeft() > 0) {
            // Every top-level box needs at least 8 bytes for its size and type.
            InputChecks.checkInput("Incomplete Mp4Webvtt Top Level box header found.", buffer.bytesLeft() >= 8);
            int remaining = buffer.readInt();
            // 'vttc' cue box
            if (buffer.readInt() == 0x76747463) {
                // The size includes the 8 header bytes just read; a 'vttc' of size 40 leaves 32
                // bytes of child boxes.
                remaining -= 8;
                CharSequence text = null;
                CueBuilder builder = null;
                while (remaining > 0) {
                    InputChecks.checkInput("Incomplete vtt cue box header found.", remaining >= 8);
                    int boxSize = buffer.readInt();
                    int boxType = buffer.readInt();
                    remaining -= 8;
                    // A child box of size 20 carries 12 payload bytes.
                    int payloadSize = boxSize - 8;
                    byte[] bytes = buffer.data;
                    int position = buffer.position;
                    int sdkInt = PlatformUtil.SDK_INT;
                    // Every child box's bytes are decoded as text and skipped before its type is
                    // checked, so unknown child types are consumed the same way.
                    String payload = new String(bytes, position, payloadSize, TextCharsets.PAYLOAD_CHARSET);
                    buffer.skipBytes(payloadSize);
                    remaining -= payloadSize;
                    // 'sttg': cue settings
                    if (boxType == 0x73747467) {
                        VttCueInfoBuilder infoBuilder = new VttCueInfoBuilder();
                        VttCueDecoder.parseSettings(payload, infoBuilder);
                        builder = infoBuilder.toCueBuilder();
                    }
                    // 'payl': cue text
                    else if (boxType == 0x7061796c) {
                        text = VttCueDecoder.parseCueText(null, payload.trim(), Collections.EMPTY_LIST);
                    }
                }
                // A 'vttc' without a 'payl' child becomes a cue with empty text.
                if (text == null) {
                    text = "";
                }
                CueEntry cue;
                // With no 'sttg' child the cue is built from a fresh default info builder.
                if (builder != null) {
                    builder.text = text;
                    cue = builder.build();
                } else {
                    Pattern cuePattern = VttCueDecoder.cuePattern;
                    VttCueInfoBuilder infoBuilder = new VttCueInfoBuilder();
                    infoBuilder.text = text;
                    cue = infoBuilder.toCueBuilder().build();
                }
                cues.add(cue);
            }
            else {
                // Size and type are already read, so only size - 8 bytes remain; a 16-byte box
                // skips 8.
                buffer.skipBytes(remaining - 8);
            }
        }

        output.accept(new TimedCues(cues, -9223372036854775807L, -9223372036854775807L));
    }
}
