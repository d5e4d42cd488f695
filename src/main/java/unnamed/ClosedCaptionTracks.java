/*
 * Keeps one track output per closed-caption format and forwards matching caption data to all of
 * them. The constructor only sizes the outputs array to the formats list. createTracks must run
 * before consume, because it opens a type-3 track for each format and publishes a rebuilt format
 * on it; until then consume hands StateCollector an array of nulls. Both constructor branches set
 * the same state, so mode matters only in createTracks: mode 0 keeps a format's non-null id, and
 * any other mode always takes a generated one.
 */
package unnamed;

import java.util.List;

public final class ClosedCaptionTracks {
    public final int mode;
    public final List formats;
    public final TrackOutput[] outputs;

    public ClosedCaptionTracks(List formats, int mode) {
        Object created;
        this.mode = mode;
        switch (mode) {
            case 1:
                this.formats = formats;
                created = new TrackOutput[formats.size()];
                break;
            default:
                this.formats = formats;
                created = new TrackOutput[formats.size()];
        }

        this.outputs = (TrackOutput[]) created;
    }

    public void consume(long time, ParsableByteArray data) {
        // Data with fewer than 9 bytes left, as a() reports, is ignored without reading anything.
        if (data.a() >= 9) {
            int providerCode = data.g();
            int userIdentifier = data.g();
            int dataTypeCode = data.u();
            // All three header values must match together; data matching only some of them is
            // dropped silently.
            if (providerCode == 434 && userIdentifier == 1195456820 && dataTypeCode == 3) {
                StateCollector.consume(time, data, this.outputs);
            }
        }
    }

    public final void createTracks(ExtractorOutput output, TrackIdGenerator idGenerator) {
        switch(this.mode) {
            case 0: {
                List formats = this.formats;
                TrackOutput[] tracks = this.outputs;
                for(int itut = 0; itut < tracks.length; ++itut) {
                    // The generator is advanced with a() and b() before its field d is read, so
                    // each track opens with the value d holds after that step.
                    idGenerator.a();
                    idGenerator.b();
                    TrackOutput track = output.C(idGenerator.d, 3);
                    MediaRequest format = (MediaRequest) formats.get(itut);
                    String mimeType = format.mimeType;
                    boolean containsCea = "application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType);
                    // Only the CEA-608 and CEA-708 MIME types pass this check; the message names
                    // the rejected type.
                    Assertions.e("Invalid closed caption MIME type provided: " + mimeType, containsCea);
                    String id = format.id;
                    // A null id falls back to the generator's field e, read after one more b()
                    // call.
                    if (id == null) {
                        idGenerator.b();
                        id = idGenerator.e;
                    }
                    TrackFormat formatExt = new TrackFormat();
                    formatExt.id = id;
                    formatExt.language = MimeTypes.k(mimeType);
                    formatExt.selectionFlags = format.selectionFlags;
                    formatExt.containerMimeType = format.containerMimeType;
                    formatExt.encoderPadding = format.encoderPadding;
                    formatExt.initializationData = format.initializationData;
                    // Only these six fields carry over into the published format; the source
                    // format's other fields stay at TrackFormat's defaults.
                    track.f(new MediaRequest(formatExt));
                    tracks[itut] = track;
                }

                return;
            }
            default: {
                List formatList = this.formats;
                TrackOutput[] outputArray = this.outputs;

                for(int i = 0; i < outputArray.length; ++i) {
                    idGenerator.a();
                    idGenerator.b();
                    TrackOutput trackOutput = output.C(idGenerator.d, 3);
                    MediaRequest captionFormat = (MediaRequest) formatList.get(i);
                    String mimeType = captionFormat.mimeType;
                    boolean isValidMimeType = "application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType);
                    Assertions.e("Invalid closed caption MIME type provided: " + mimeType, isValidMimeType);

                    TrackFormat finalTrackFormat = new TrackFormat();
                    // Unlike mode 0, the source format's id is ignored here: b() runs again and e
                    // is used even when an id was provided.
                    idGenerator.b();
                    finalTrackFormat.id = idGenerator.e;
                    finalTrackFormat.language = MimeTypes.k(mimeType);
                    finalTrackFormat.selectionFlags = captionFormat.selectionFlags;
                    finalTrackFormat.containerMimeType = captionFormat.containerMimeType;
                    finalTrackFormat.encoderPadding = captionFormat.encoderPadding;
                    finalTrackFormat.initializationData = captionFormat.initializationData;
                    trackOutput.f(new MediaRequest(finalTrackFormat));
                    outputArray[i] = trackOutput;
                }

                return;
            }
        }
    }
}
