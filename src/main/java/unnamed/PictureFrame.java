/*
 * Represents an embedded picture in media metadata: its type code, MIME type, description, width,
 * height, depth, colour count and raw image bytes. Instances come from a binary reader via
 * fromReader or from a Parcel, and go back out through writeToParcel or writeTo. The Parcel
 * constructor and writeToParcel must list the fields in the same order, because a Parcel carries
 * no field names. Equality and hashing cover every field and compare the image bytes by content.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class PictureFrame implements MetadataEntry
{
    public static final Parcelable.Creator<PictureFrame> CREATOR;
    public final int pictureType;
    public final String mimeType;
    public final String description;
    public final int width;
    public final int height;
    public final int depth;
    public final int colors;
    public final byte[] pictureData;
    
    static {
        CREATOR = new CreatorFactory(10);
    }
    
    /**
     * Reads fields in the exact order writeToParcel writes them; changing one without the other
     * corrupts every field after the change.
     */
    public PictureFrame(final Parcel parcel) {
        this.pictureType = parcel.readInt();
        final String mimeType = parcel.readString();
        final int sdkLevel = Util.SDK_LEVEL;
        this.mimeType = mimeType;
        this.description = parcel.readString();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.depth = parcel.readInt();
        this.colors = parcel.readInt();
        this.pictureData = parcel.createByteArray();
    }
    
    public PictureFrame(final int pictureType, final String mimeType, final String description, final int width, final int height, final int depth, final int colors, final byte[] pictureData) {
        this.pictureType = pictureType;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.colors = colors;
        this.pictureData = pictureData;
    }
    
    /**
     * Consumes, in order: type, MIME length and text, description length and text, width, height,
     * depth, colour count, then data length and data. Each length is read immediately before the
     * bytes it covers.
     */
    public static PictureFrame fromReader(final ParsableByteArray parsableByteArray) {
        final int pictureType = parsableByteArray.readInt();
        // The MIME type is normalised before it is stored, so equals compares normalised values.
        final String mimeType = MimeTypeUtil.normalize(parsableByteArray.readString(parsableByteArray.readInt(), TextCharsets.MIME_CHARSET));
        final String description = parsableByteArray.readString(parsableByteArray.readInt(), TextCharsets.DESCRIPTION_CHARSET);
        final int width = parsableByteArray.readInt();
        final int height = parsableByteArray.readInt();
        final int depth = parsableByteArray.readInt();
        final int colors = parsableByteArray.readInt();
        final int length = parsableByteArray.readInt();
        // A negative length throws NegativeArraySizeException before any image bytes are read.
        final byte[] data = new byte[length];
        parsableByteArray.readBytes(0, length, data);
        return new PictureFrame(pictureType, mimeType, description, width, height, depth, colors, data);
    }
    
    @Override
    public final int describeContents() {
        return 0;
    }
    
    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            // An exact class match rather than instanceof, so only another PictureFrame can
            // compare equal.
            if (PictureFrame.class == obj.getClass()) {
                final PictureFrame pictureFrame = (PictureFrame)obj;
                Label_0053: {
                    if (this.pictureType == pictureFrame.pictureType) {
                        final String mimeType = this.mimeType;
                        final String otherMimeType = pictureFrame.mimeType;
                        int i = 0;
                        Label_0048: {
                            if (mimeType.equals(otherMimeType)) {
                                final String description = this.description;
                                final String otherDescription = pictureFrame.description;
                                // The string fields use equals directly, and the image bytes are
                                // compared element by element with Arrays.equals.
                                if (description.equals(otherDescription) && this.width == pictureFrame.width && this.height == pictureFrame.height && this.depth == pictureFrame.depth && this.colors == pictureFrame.colors && Arrays.equals(this.pictureData, pictureFrame.pictureData)) {
                                    i = 1;
                                    break Label_0048;
                                }
                            }
                            i = 0;
                        }
                        if (i != 0) {
                            break Label_0053;
                        }
                    }
                    return false;
                }
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final Metadata getMetadata() {
        // The frame carries no nested metadata or raw payload; both accessors return null.
        return null;
    }
    
    @Override
    public final byte[] getRawData() {
        return null;
    }
    
    @Override
    public final int hashCode() {
        // Starts from 17*31 = 527 and folds each field in with the 31 multiplier, in the same
        // order that equals checks them. The byte array uses Arrays.hashCode, so equal contents
        // hash alike.
        return ((((HashUtils.combine(HashUtils.combine((527 + this.pictureType) * 31, 31, this.mimeType), 31, this.description) + this.width) * 31 + this.height) * 31 + this.depth) * 31 + this.colors) * 31 + Arrays.hashCode(this.pictureData);
    }
    
    @Override
    public final String toString() {
        // Only the two text fields are printed; the image bytes are left out.
        return "Picture: mimeType=" + this.mimeType + ", description=" + this.description;
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeInt(this.pictureType);
        parcel.writeString(this.mimeType);
        parcel.writeString(this.description);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.depth);
        parcel.writeInt(this.colors);
        parcel.writeByteArray(this.pictureData);
    }
    
    @Override
    public final void writeTo(final Writer writer) {
        final byte[] pictureData = this.pictureData;
        // Only the type code and image bytes reach the writer; the MIME type, description and
        // dimensions are not passed on.
        writer.writeArtwork(this.pictureType, pictureData);
    }
}
