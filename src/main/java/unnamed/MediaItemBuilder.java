/*
 * Gathers mutable fields and turns them into an immutable ContentLambda3 in build. A local
 * configuration is made only when a uri is set. A missing media id falls back to an empty string,
 * and missing metadata falls back to MediaMetadata.EMPTY.
 */
package unnamed;

import android.net.Uri;

import java.util.List;

/** Builder for immutable {@link ContentLambda3} instances. */
public final class MediaItemBuilder {
  public String mediaId;
  public Uri uri;
  public String mimeType;
  public ClippingConfigBuilder clippingBuilder;
  public DrmSchemeInfo drmBuilder;
  public List streamKeys;
  public String customCacheKey;
  public ImmutableCollection2 subtitleConfigurations;
  public RequestMetadata playlistMetadata;
  public MediaMetadata mediaMetadata;
  public long imageDurationMs;
  public AdsConfiguration adsConfiguration;
  public LiveConfigBuilder liveBuilder;

  public final ContentLambda3 build() {
    // A DRM license uri without a scheme uuid fails this check. drmBuilder is read here, so it has
    // to be set before build.
    Checks.checkState(drmBuilder.licenseUri == null || drmBuilder.uuid != null);
    LocalConfiguration localConfiguration = null;
    // Without a uri, the mime type, DRM, ads, stream keys, cache key, subtitles and image duration
    // are all left out of the result.
    if (uri != null) {
      localConfiguration =
          new LocalConfiguration(
              uri,
              mimeType,
              drmBuilder.uuid != null
                  ? new DrmConfiguration(drmBuilder)
                  : null,
              adsConfiguration,
              streamKeys,
              customCacheKey,
              subtitleConfigurations,
              imageDurationMs);
    }
    // The clipping and live builders are converted on every build, whether or not a uri is set.
    return new ContentLambda3(
        mediaId == null ? "" : mediaId,
        new ClippingProperties(clippingBuilder),
        localConfiguration,
        new LiveConfiguration(liveBuilder),
        mediaMetadata == null ? MediaMetadata.EMPTY : mediaMetadata,
        playlistMetadata);
  }
}
