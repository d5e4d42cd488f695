/*
 * Holds ordered lists of symmetric ciphers, digest types and compression types, and builds one
 * shared DEFAULT instance. Its ciphers and hashes run from the largest key or digest size down,
 * and its compression list ends with UNCOMPRESSED.
 */
package unnamed;

import j$.util.DesugarCollections;

import java.util.Arrays;
import java.util.List;

public final class CryptoOptions {
	public static final CryptoOptions DEFAULT;
	public List<SymmetricAlgorithm> ciphers;
	public List<DigestType> hashes;
	public List<CompressionType> compressions;

	static {
		List<SymmetricAlgorithm> ciphers = Arrays.asList(SymmetricAlgorithm.AES_256, SymmetricAlgorithm.AES_192, SymmetricAlgorithm.AES_128);
		List<DigestType> hashes = Arrays.asList(DigestType.SHA512, DigestType.SHA384, DigestType.SHA256, DigestType.SHA224);
		List<CompressionType> compressions = Arrays.asList(CompressionType.ZLIB, CompressionType.BZIP2, CompressionType.ZIP, CompressionType.UNCOMPRESSED);
		CryptoOptions options = new CryptoOptions();
		// The wrappers make add or remove through these lists fail, but the fields themselves are
		// not final and can still be reassigned.
		options.ciphers = DesugarCollections.unmodifiableList(ciphers);
		options.hashes = DesugarCollections.unmodifiableList(hashes);
		options.compressions = DesugarCollections.unmodifiableList(compressions);
		DEFAULT = options;
	}
}
