/*
 * Collects stateless static helpers beside a few abstract hooks that subclasses implement, so the
 * statics can be called in any order without setup. The helpers rebuild a media composition around
 * one clipped sequence, give Set-style equality, hashing and filtered or union views, escape
 * bytes, format messages leniently and parse X.509 certificates. getSignature resolves a JWS
 * algorithm to a JCA Signature by trying candidate names in order through getSignatureInstance.
 * That helper reports an unavailable algorithm as null so the next candidate is tried, and only a
 * rejected parameter set ends the search with an exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class CryptoUtils {
    /**
     * Rebuilds config around its first group's first item, which must be an
     * EditedMediaItemSequence. The item's media gets a clipping from startMs, endMs and keepAudio,
     * and the sequence gets durationMs plus, when removeAudioEffects is set, an empty audio effect
     * list. The returned config holds only that one sequence in one group, dropping all other
     * groups and items.
     */
    public static ChannelConfig2 buildComposition(ChannelConfig2 config, long startMs, long endMs, long durationMs, boolean keepAudio, boolean removeAudioEffects) {
        EditedMediaItemSequence sequence = (EditedMediaItemSequence) ((ItemGroup) config.protocols.get(0)).items.get(0);
        ClippingBuilder clippingBuilder = new ClippingBuilder();
        // startMs must be at least 0 and durationMs above 0; each passes through
        // Assertions.checkArgument before it is stored.
        Assertions.checkArgument(startMs >= 0);
        clippingBuilder.startMs = startMs;
        clippingBuilder.setEndMs(endMs);
        clippingBuilder.keepAudio = keepAudio;
        ClippingConfiguration clippingConfiguration = new ClippingConfiguration(clippingBuilder);
        MediaItem mediaItem = sequence.mediaItem;
        SequencePair effects = sequence.effects;
        MediaItemBuilder mediaItemBuilder = mediaItem.toBuilder();
        mediaItemBuilder.clippingBuilder = clippingConfiguration.build();
        MediaItem newMediaItem = mediaItemBuilder.build();
        if (removeAudioEffects) {
            // Video effects are kept as they are while the audio list is replaced by
            // EmptyLists.NONE, relying on SequencePair taking video first.
            effects = new SequencePair(effects.videoSequences, EmptyLists.NONE);
        }
        EditedSequenceBuilder sequenceBuilder = sequence.toBuilder();
        sequenceBuilder.mediaItem = newMediaItem;
        Assertions.checkArgument(durationMs > 0);
        sequenceBuilder.durationMs = durationMs;
        sequenceBuilder.effects = effects;
        EditedMediaItemSequence newSequence = new EditedMediaItemSequence(sequenceBuilder.mediaItem, sequenceBuilder.audioFlag, sequenceBuilder.videoFlag, durationMs, sequenceBuilder.trimFlag, effects);
        ConnectionSpecBuilder builder = config.toBuilder();
        AbstractCollection of = ImmutableList.of(new ItemGroup(newSequence));
        Assertions.checkArgument("The composition must contain at least one EditedMediaItemSequence.", !of.isEmpty());
        ImmutableList list = ImmutableList.copyOf(of);
        builder.protocols = list;
        return builder.build();
    }

    abstract public String decodeChunk(int offset, int byteCount, byte[] bytes) throws DecodeException;

    /**
     * Reports every option as enabled unless a subclass overrides it.
     */
    public boolean isEnabled(FeatureFlag option) {
        return true;
    }

    abstract public void onFailure(Http2Connection connection, Exception my_exception, HttpResponse response);

    abstract public void onWarning(String string);

    abstract public int writeBytes(byte[] dst, int dstOffset, int readLen, String s);

    /**
     * Equal when both are the same object, or when object is a Set of the same size whose elements
     * set contains. A non-Set such as a List never matches. A ClassCastException or
     * NullPointerException from containsAll, as when element types differ, yields false rather
     * than propagating.
     */
    public static boolean setsEqual(Set set, Object object) {
        if (set == object) {
            return true;
        }
        if (object instanceof Set) {
            Set set2 = (Set) object;
            try {
                if (set.size() == set2.size() && set.containsAll(set2)) {
                    return true;
                }
            } catch (ClassCastException | NullPointerException unused) {
                return false;
            }
        }
        return false;
    }

    /**
     * Escapes each byte C-style: quote, apostrophe, backslash and control bytes 7 to 13 get
     * two-character escapes, other bytes from 32 to 126 are copied, and the rest become a
     * backslash plus three octal digits.
     */
    public static String escapeBytes(ByteString byteString) {
        StringBuilder sb = new StringBuilder(byteString.size());
        for (int i = 0; i < byteString.size(); i++) {
            byte b = byteString.byteAt(i);
            if (b != 34) {
                if (b != 39) {
                    if (b != '\\') {
                        switch (b) {
                            case 7:
                                sb.append("\\a");
                                break;
                            case 8:
                                sb.append("\\b");
                                break;
                            case 9:
                                sb.append("\\t");
                                break;
                            case 10:
                                sb.append("\\n");
                                break;
                            case 11:
                                sb.append("\\v");
                                break;
                            case 12:
                                sb.append("\\f");
                                break;
                            case 13:
                                sb.append("\\r");
                                break;
                            default:
                                if (b < ' ' || b > 126) {
                                    // Non-printable bytes are written as a three-digit octal escape
                                    sb.append('\\');
                                    // b is signed, so bytes from 128 up are negative, fail the b
                                    // >= ' ' test and land here; the masks still yield their octal
                                    // digits, e.g. -1 gives 3, 7, 7 for \377 and 127 gives 1, 7, 7
                                    // for \177.
                                    sb.append((char) (((b >>> 6) & 3) + 48));
                                    sb.append((char) (((b >>> 3) & 7) + 48));
                                    sb.append((char) ((b & 7) + 48));
                                    break;
                                } else {
                                    sb.append((char) b);
                                    break;
                                }
                        }
                    } else {
                        sb.append("\\\\");
                    }
                } else {
                    sb.append("\\'");
                }
            } else {
                sb.append("\\\"");
            }
        }
        return sb.toString();
    }

    /**
     * Wraps set so only elements passing predicate show. If set is already a FilteredSet, its
     * underlying set is reused and the old and new predicates are joined in an AndPredicate, old
     * first, so filters never nest. SortedSet is tested first so a sorted input keeps its ordering
     * through FilteredSortedSet.
     */
    public static FilteredSet wrapFiltered(Set set, Predicate predicate) {
        if (set instanceof SortedSet) {
            SortedSet sortedSet = (SortedSet) set;
            if (sortedSet instanceof FilteredSet) {
                FilteredSet filteredSet = (FilteredSet) sortedSet;
                Predicate predicate2 = filteredSet.predicate;
                // getClass() is called only for its NullPointerException on a null reference.
                predicate2.getClass();
                return new FilteredSortedSet((SortedSet) filteredSet.unfiltered, new AndPredicate(Arrays.asList(predicate2, predicate)));
            }
            return new FilteredSortedSet(sortedSet, predicate);
        } else if (set instanceof FilteredSet) {
            FilteredSet filteredSet2 = (FilteredSet) set;
            Predicate predicate3 = filteredSet2.predicate;
            predicate3.getClass();
            return new FilteredSet((Set) filteredSet2.unfiltered, new AndPredicate(Arrays.asList(predicate3, predicate)));
        } else {
            set.getClass();
            return new FilteredSet(set, predicate);
        }
    }

    /**
     * Each RS variant has one candidate name, while each PS variant tries RSASSA-PSS with explicit
     * parameters and then two other algorithm names. A null from getSignatureInstance moves on to
     * the next branch; if no branch matches or every candidate is unavailable,
     * KeyGenerationException names the supported algorithms. For example, PS384 with a provider
     * lacking RSASSA-PSS and SHA384withRSA/PSS returns SHA384withRSAandMGF1 if that exists.
     */
    public static Signature getSignature(JwsAlgorithm jwsAlgorithm, Provider provider)
        throws KeyGenerationException {
        if (jwsAlgorithm.equals(JwsAlgorithm.RS256)) {
            Signature signature = getSignatureInstance("SHA256withRSA", provider, null);
            if (signature != null) {
                return signature;
            }
        }
        if (jwsAlgorithm.equals(JwsAlgorithm.RS384)) {
            Signature signature2 = getSignatureInstance("SHA384withRSA", provider, null);
            if (signature2 != null) {
                return signature2;
            }
        }
        if (jwsAlgorithm.equals(JwsAlgorithm.RS512)) {
            Signature signature3 = getSignatureInstance("SHA512withRSA", provider, null);
            if (signature3 != null) {
                return signature3;
            }
        }
        if (jwsAlgorithm.equals(JwsAlgorithm.PS256)) {
            // The PSS spec fixes digest SHA-256, MGF1 with SHA-256, a 32-byte salt equal to the
            // digest length and trailer field 1; the 384 and 512 variants use 48 and 64.
            Signature signature4 = getSignatureInstance("RSASSA-PSS", provider, new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
            if (signature4 != null) {
                return signature4;
            }
        }
        if (jwsAlgorithm.equals(JwsAlgorithm.PS256)) {
            Signature signature5 = getSignatureInstance("SHA256withRSA/PSS", provider, null);
            if (signature5 != null) {
                return signature5;
            }
        }
        if (jwsAlgorithm.equals(JwsAlgorithm.PS256)) {
            Signature signature6 = getSignatureInstance("SHA256withRSAandMGF1", provider, null);
            if (signature6 != null) {
                return signature6;
            }
        }
        if (jwsAlgorithm.equals(JwsAlgorithm.PS384)) {
            Signature signature7 = getSignatureInstance("RSASSA-PSS", provider, new PSSParameterSpec("SHA-384", "MGF1", MGF1ParameterSpec.SHA384, 48, 1));
            if (signature7 != null) {
                return signature7;
            }
        }
        if (jwsAlgorithm.equals(JwsAlgorithm.PS384)) {
            Signature signature8 = getSignatureInstance("SHA384withRSA/PSS", provider, null);
            if (signature8 != null) {
                return signature8;
            }
        }
        if (jwsAlgorithm.equals(JwsAlgorithm.PS384)) {
            Signature signature9 = getSignatureInstance("SHA384withRSAandMGF1", provider, null);
            if (signature9 != null) {
                return signature9;
            }
        }
        if (jwsAlgorithm.equals(JwsAlgorithm.PS512)) {
            Signature signature10 = getSignatureInstance("RSASSA-PSS", provider, new PSSParameterSpec("SHA-512", "MGF1", MGF1ParameterSpec.SHA512, 64, 1));
            if (signature10 != null) {
                return signature10;
            }
        }
        if (jwsAlgorithm.equals(JwsAlgorithm.PS512)) {
            Signature signature11 = getSignatureInstance("SHA512withRSA/PSS", provider, null);
            if (signature11 != null) {
                return signature11;
            }
        }
        if (jwsAlgorithm.equals(JwsAlgorithm.PS512)) {
            Signature signature12 = getSignatureInstance("SHA512withRSAandMGF1", provider, null);
            if (signature12 != null) {
                return signature12;
            }
        }
        throw new KeyGenerationException("Unsupported JWS algorithm " + jwsAlgorithm + ", must be " + ComposableRow.join(JwsAlgorithms.SUPPORTED));
    }

    /**
     * Looks up algorithm in provider, or in the installed providers when provider is null. An
     * unknown algorithm returns null so callers fall back. If paramSpec is given and rejected, the
     * error is rethrown as KeyGenerationException, which stops any fallback.
     */
    public static Signature getSignatureInstance(String algorithm, Provider provider, PSSParameterSpec paramSpec) throws KeyGenerationException {
        Signature sig;
        try {
            if (provider != null) {
                sig = Signature.getInstance(algorithm, provider);
            } else {
                sig = Signature.getInstance(algorithm);
            }
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        if (paramSpec != null) {
            try {
                sig.setParameter(paramSpec);
            } catch (InvalidAlgorithmParameterException e2) {
                throw new KeyGenerationException("Invalid RSASSA-PSS salt length parameter: " + e2.getMessage(), e2);
            }
        }
        return sig;
    }

    /**
     * Sums element hash codes with null counting as 0, so the result ignores iteration order and
     * wraps on int overflow; for example {1, 2, null} gives 3.
     */
    public static int setHashCode(Set set) {
        Iterator iterator = set.iterator();
        int result = 0;
        while (iterator.hasNext()) {
            Object objectValue = iterator.next();
            result += objectValue != null ? objectValue.hashCode() : 0;
            result = ~(~result);
        }
        return result;
    }

    /**
     * Both arguments are passed to CircuitBreaker.checkNotNull with the names set1 and set2 before
     * the view is built.
     */
    public static UnionSetView unionView(Set set, ImmutableSetView immutableSetView) {
        CircuitBreaker.checkNotNull(set, "set1");
        CircuitBreaker.checkNotNull(immutableSetView, "set2");
        return new UnionSetView(set, immutableSetView);
    }

    /**
     * Turns each argument into a string in the args array itself, so an array passed in is
     * overwritten. A toString that throws is logged at WARNING and replaced by a marker holding
     * the class name, identity hash and exception class. Placeholders are then filled left to
     * right.
     */
    public static String lenientFormat(String template, Object... args) {
        String argString;
        for (int i = 0; i < args.length; i++) {
            Object argObject = args[i];
            if (argObject == null) {
                argString = "null";
            } else {
                try {
                    argString = argObject.toString();
                } catch (Exception e) {
                    String identityString = argObject.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(argObject));
                    Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for ".concat(identityString), e);
                    argString = ComposeUpdater.newBuilder("<", identityString, " threw ").append(e.getClass().getName()).append(">").toString();
                }
            }
            args[i] = argString;
        }
        StringBuilder builder = new StringBuilder(template.length() + (args.length * 16));
        int templateAppendStart = 0;
        int argIndex = 0;
        // Stops at the first missing %s, so lenientFormat("x %s", 1, 2, 3) yields x 1 [2, 3] and
        // lenientFormat("a %s b %s", 1) leaves the second %s as literal text.
        for (; argIndex < args.length; argIndex++) {
            int placeholderStart2 = template.indexOf("%s", templateAppendStart);
            if (placeholderStart2 == -1) {
                break;
            }
            builder.append(template, templateAppendStart, placeholderStart2);
            builder.append(args[argIndex]);
            templateAppendStart = placeholderStart2 + 2;
        }
        builder.append(template, templateAppendStart, template.length());
        // Arguments without a matching placeholder are appended in square brackets
        if (argIndex < args.length) {
            builder.append(" [");
            builder.append(args[argIndex]);
            int extraArgIndex;
            for (int i3 = argIndex + 1; i3 < args.length; i3 = extraArgIndex + 1) {
                builder.append(", ");
                builder.append(args[i3]);
                extraArgIndex = i3;
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * An empty array returns null rather than throwing. Otherwise the bytes are parsed by the
     * X.509 CertificateFactory, and a parsed certificate of another type throws
     * CertificateException naming that type.
     */
    public static X509Certificate parseCertificate(byte[] byteArray) throws CertificateException {
        if (byteArray.length != 0) {
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(byteArray));
            if (certificate instanceof X509Certificate) {
                return (X509Certificate) certificate;
            }
            throw new CertificateException("Not a X.509 certificate: " + certificate.getType());
        }
        return null;
    }
}
