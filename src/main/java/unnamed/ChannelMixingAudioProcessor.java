/*
 * Remixes encoding-2 audio between channel layouts with a mixing matrix chosen by input channel
 * count. onConfigure checks the input and reports the output format. queueInput looks up the same
 * matrix for the configured input format and mixes each buffer into a replacement output buffer.
 */
package unnamed;

import android.util.SparseArray;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ChannelMixingAudioProcessor extends BaseAudioProcessor {
    /**
     * Keyed by input channel count. onConfigure and queueInput both look up by that key, so an
     * entry must exist before configuration or configuration fails.
     */
    public final SparseArray mixingMatrices = new SparseArray();

    @Override // unnamed.BaseAudioProcessor
    public final AudioFormat2 onConfigure(AudioFormat2 audioFormat2) throws UnhandledFormatException {
        // Any encoding other than 2 is rejected before the matrix lookup.
        if (audioFormat2.encoding != 2) {
            throw new UnhandledFormatException(audioFormat2);
        }
        MixingMatrix matrix = (MixingMatrix) this.mixingMatrices.get(audioFormat2.channelCount);
        if (matrix != null) {
            // An identity matrix returns NOT_SET, so the audio passes unchanged. Otherwise the
            // output keeps the sample rate and takes the matrix's channel count.
            return matrix.isIdentity ? AudioFormat2.NOT_SET : new AudioFormat2(audioFormat2.sampleRate, matrix.outputChannelCount, 2);
        }
        throw new UnhandledFormatException("No mixing matrix for input channel count", audioFormat2);
    }

    @Override // unnamed.BaseAudioProcessor
    public final void queueInput(ByteBuffer byteBuffer) {
        MixingMatrix matrix = (MixingMatrix) this.mixingMatrices.get(this.inputAudioFormat.channelCount);
        Assertions.checkStateNotNull(matrix);
        // Counts whole input frames. For example, 12 bytes remaining at 4 bytes per frame gives 3
        // frames, so the output buffer is sized for 3 output frames.
        int remaining = byteBuffer.remaining() / this.inputAudioFormat.bytesPerFrame;
        ByteBuffer output = replaceOutputBuffer(outputAudioFormat.bytesPerFrame * remaining);
        AudioMixingUtil.mix(byteBuffer, this.inputAudioFormat, output, outputAudioFormat, matrix, remaining, false);
        ((Buffer) output).flip();
    }
}
