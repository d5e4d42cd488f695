/*
 * Wraps a SecretKey, passing through its encoded bytes and format, but always reports the
 * algorithm as "AES" whatever the wrapped key says.
 */
package unnamed;

import javax.crypto.SecretKey;

public final class SecretKeyWrapper implements SecretKey {
	public final SecretKey delegate;

	public SecretKeyWrapper(SecretKey key) {
		this.delegate = key;
	}

	@Override
	public byte[] getEncoded() {
		return delegate.getEncoded();
	}

	@Override
	public String getAlgorithm() {
		return "AES";
	}

	@Override
	public String getFormat() {
		return delegate.getFormat();
	}

}
