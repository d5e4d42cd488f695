/*
 * Wraps a session token implementation and serializes it to a Bundle. The outer bundle holds an
 * implementation type flag and a nested bundle with the token's uid, type, package and service
 * names, binder, extras and version. Equality, hashing and the string form all delegate to the
 * wrapped implementation, so two wrappers are equal exactly when their implementations are.
 */
package unnamed;

import android.os.Bundle;

public final class SessionToken {

    public static final String KEY_IMPL_TYPE;
    public static final String KEY_TOKEN_BUNDLE;
    public final SessionTokenImpl token;

    static {
        LibraryLoader.load("media3.session");
        int sdkInt = Util.SDK_INT;
        // Integer.toString in base 36 makes these keys "0" and "1".
        KEY_IMPL_TYPE = Integer.toString(0, 36);
        KEY_TOKEN_BUNDLE = Integer.toString(1, 36);
    }

    public SessionToken(int uid, int type, int version, String packageName, SessionBinder cookie, Bundle extras) {
        token = new SessionTokenImpl(uid, type, version, packageName, cookie, extras);
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        SessionTokenImpl tokenImpl = token;
        if (tokenImpl != null) {
            // Type 0 is written for the implementation the constructor always creates.
            bundle.putInt(KEY_IMPL_TYPE, 0);
        } else {
            bundle.putInt(KEY_IMPL_TYPE, 1);
        }
        Bundle implBundle = new Bundle();
        implBundle.putInt(SessionTokenImpl.KEY_UID, tokenImpl.uid);
        implBundle.putInt(SessionTokenImpl.KEY_RESERVED, 0);
        implBundle.putInt(SessionTokenImpl.KEY_TYPE, tokenImpl.type);
        implBundle.putString(SessionTokenImpl.KEY_PACKAGE_NAME, tokenImpl.packageName);
        implBundle.putString(SessionTokenImpl.KEY_SERVICE_NAME, tokenImpl.serviceName);
        implBundle.putBinder(SessionTokenImpl.KEY_BINDER, tokenImpl.binder);
        // The parcelable slot is always written as null.
        implBundle.putParcelable(SessionTokenImpl.KEY_PARCELABLE, null);
        implBundle.putBundle(SessionTokenImpl.KEY_EXTRAS, tokenImpl.extras);
        implBundle.putInt(SessionTokenImpl.KEY_VERSION, tokenImpl.version);
        bundle.putBundle(KEY_TOKEN_BUNDLE, implBundle);
        return bundle;
    }

    @Override
    public final boolean equals(Object obj) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(obj instanceof SessionToken)) {
            return false;
        }
        return token.equals(((SessionToken) obj).token);
    }

    @Override
    public final int hashCode() {
        return token.hashCode();
    }

    @Override
    public final String toString() {
        return token.toString();
    }
}
