/*
 * Carries five long values for the photo and video parts of a motion photo and moves them through
 * an Android Parcel. The parcel constructor reads the longs in the order writeToParcel writes
 * them: photo start, photo size, photo presentation timestamp, video start, video size. Equality,
 * hashing and toString all use those same five fields. As a MetadataEntry it adds nothing: it has
 * no media request and no wrapped bytes, and populate leaves the builder untouched.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class MotionPhotoMetadata implements Parcelable, MetadataEntry
{
    public final long photoStartPosition;
    public final long photoSize;
    public final long photoPresentationTimestampUs;
    public final long videoStartPosition;
    public final long videoSize;
    public static final Parcelable.Creator<MotionPhotoMetadata> CREATOR;
    
    static {
        // Android finds this static CREATOR field when rebuilding an instance from a Parcel.
        CREATOR = (Parcelable.Creator)new FrameParcelableCreator(2);
    }
    
    /**
     * Reads must keep the writeToParcel order; since all five are longs, swapping two would
     * silently mix values instead of failing.
     */
    public MotionPhotoMetadata(final Parcel parcel) {
        this.photoStartPosition = parcel.readLong();
        this.photoSize = parcel.readLong();
        this.photoPresentationTimestampUs = parcel.readLong();
        this.videoStartPosition = parcel.readLong();
        this.videoSize = parcel.readLong();
    }
    
    public MotionPhotoMetadata(final long photoStartPosition, final long photoSize, final long photoPresentationTimestampUs, final long videoStartPosition, final long videoSize) {
        this.photoStartPosition = photoStartPosition;
        this.photoSize = photoSize;
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.videoStartPosition = videoStartPosition;
        this.videoSize = videoSize;
    }
    
    @Override
    public final MediaRequest getMediaRequest() {
        return null;
    }
    
    @Override
    public final void populate(final MetadataBuilder builder) {
    }
    
    @Override
    public final byte[] getWrappedBytes() {
        return null;
    }
    
    @Override
    public final int describeContents() {
        // 0 tells Android the parcel holds no file descriptors.
        return 0;
    }
    
    @Override
    public final boolean equals(final Object o) {
        // getClass comparison means only exact MotionPhotoMetadata instances can be equal, and all
        // five fields must match.
        return this == o || (o != null && MotionPhotoMetadata.class == o.getClass() && this.photoStartPosition == ((MotionPhotoMetadata)o).photoStartPosition && this.photoSize == ((MotionPhotoMetadata)o).photoSize && this.photoPresentationTimestampUs == ((MotionPhotoMetadata)o).photoPresentationTimestampUs && this.videoStartPosition == ((MotionPhotoMetadata)o).videoStartPosition && this.videoSize == ((MotionPhotoMetadata)o).videoSize);
    }
    
    @Override
    public final int hashCode() {
        // Folds the five field hashes with multiplier 31, starting from 527 (17 × 31), in order
        // from photoStartPosition to videoSize.
        return HashUtils.hashLong(this.videoSize) + (HashUtils.hashLong(this.videoStartPosition) + (HashUtils.hashLong(this.photoPresentationTimestampUs) + (HashUtils.hashLong(this.photoSize) + (HashUtils.hashLong(this.photoStartPosition) + 527) * 31) * 31) * 31) * 31;
    }
    
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Motion photo metadata: photoStartPosition=");
        sb.append(this.photoStartPosition);
        sb.append(", photoSize=");
        sb.append(this.photoSize);
        sb.append(", photoPresentationTimestampUs=");
        sb.append(this.photoPresentationTimestampUs);
        sb.append(", videoStartPosition=");
        sb.append(this.videoStartPosition);
        sb.append(", videoSize=");
        sb.append(this.videoSize);
        return sb.toString();
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        // Write order must stay in step with the Parcel constructor.
        parcel.writeLong(this.photoStartPosition);
        parcel.writeLong(this.photoSize);
        parcel.writeLong(this.photoPresentationTimestampUs);
        parcel.writeLong(this.videoStartPosition);
        parcel.writeLong(this.videoSize);
    }
}
