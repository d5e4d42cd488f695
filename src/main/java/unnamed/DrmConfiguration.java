/*
 * Holds a media DRM setup copied from a gh3 source: scheme UUID, optional license URI, request
 * parameters, three session flags, session keys and an optional key set ID. equals and hashCode
 * cover every field. Static string keys, one per field, are computed once.
 */
package unnamed;

import android.net.Uri;

import java.util.Arrays;
import java.util.UUID;

public final class DrmConfiguration {
  public static final String forceDefaultLicenseUriKey;
  public static final String keyRequestParamsKey;
  public static final String keySetIdKey;
  public static final String multiSessionKey;
  public static final String playClearContentKey;
  public final ui2 keyRequestParameters;
  public final Uri licenseUri;
  public final boolean forceDefaultLicenseUri;
  public final boolean playClearContent;
  public final boolean multiSession;
  public final byte[] keySetId;
  public final si2 sessionKeys;
  public final UUID uuid;
  public static final String uriKey;
  public static final String uuidKey;
  public static final String sessionKeysKey;

  static {
    int version = ve6.a;
    // Integer.toString(n, 36) gives one-character keys, so 0 through 7 become "0" through "7".
    uuidKey = Integer.toString(0, 36);
    uriKey = Integer.toString(1, 36);
    keyRequestParamsKey = Integer.toString(2, 36);
    multiSessionKey = Integer.toString(3, 36);
    forceDefaultLicenseUriKey = Integer.toString(4, 36);
    playClearContentKey = Integer.toString(5, 36);
    sessionKeysKey = Integer.toString(6, 36);
    keySetIdKey = Integer.toString(7, 36);
  }

	public DrmConfiguration(gh3 info) {
    // The condition passed to vq6.k is false only when the force flag (info.f) is true while the
    // license URI (info.b) is null.
    vq6.k(!info.f || info.b != null);
    UUID uuid = info.a;
    // getClass throws NullPointerException when the source has no UUID, so a UUID is required.
    uuid.getClass();
    this.uuid = uuid;
    this.licenseUri = info.b;
    this.keyRequestParameters = info.c;
    this.multiSession = info.d;
    this.forceDefaultLicenseUri = info.f;
    this.playClearContent = info.e;
    this.sessionKeys = info.g;
    byte[] bArr = info.h;
    // The array is copied, so later changes to the source array don't reach this object. A null
    // array stays null.
    this.keySetId = bArr != null ? Arrays.copyOf(bArr, bArr.length) : null;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof DrmConfiguration)) {
      return false;
    }
    DrmConfiguration drmConfiguration = (DrmConfiguration) obj;
    // sessionKeys has equals called on it directly, so it must not be null. keySetId is compared
    // by content, so two arrays with the same bytes count as equal.
    return this.uuid.equals(drmConfiguration.uuid)
        && ve6.a(this.licenseUri, drmConfiguration.licenseUri)
        && ve6.a(this.keyRequestParameters, drmConfiguration.keyRequestParameters)
        && this.multiSession == drmConfiguration.multiSession
        && this.forceDefaultLicenseUri == drmConfiguration.forceDefaultLicenseUri
        && this.playClearContent == drmConfiguration.playClearContent
        && this.sessionKeys.equals(drmConfiguration.sessionKeys)
        && Arrays.equals(this.keySetId, drmConfiguration.keySetId);
  }

  @Override
  public int hashCode() {
    int hashCode = this.uuid.hashCode() * 31;
    Uri uri = this.licenseUri;
    // Uses a 31-multiplier hash over the same fields as equals, in order: uuid, licenseUri (0 when
    // null), keyRequestParameters, the three flags as 0 or 1, sessionKeys, then keySetId's content
    // hash. Equal objects therefore get equal hashes.
    return Arrays.hashCode(this.keySetId) + ((this.sessionKeys.hashCode() + (((((((this.keyRequestParameters.hashCode() + ((hashCode + (uri != null ? uri.hashCode() : 0)) * 31)) * 31) + (this.multiSession ? 1 : 0)) * 31) + (this.forceDefaultLicenseUri ? 1 : 0)) * 31) + (this.playClearContent ? 1 : 0)) * 31)) * 31;
  }
}
