/*
 * Reads a package's signing signatures from PackageManager.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class SignatureLookup extends ProviderFactory2 {
    @Override
    public final Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // Flag 64 is PackageManager.GET_SIGNATURES; an unknown package throws
        // NameNotFoundException.
        return packageManager.getPackageInfo(packageName, 64).signatures;
    }

    public SignatureLookup(int i) {
        super(i);
    }
}
