package unnamed;

import android.database.SQLException;
import android.text.Spanned;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.text.BreakIterator;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jdk7.AutoCloseableKt;
import kotlin.jvm.internal.Reflection;

public abstract class BaseCodec {

    public final int type;

    public BaseCodec(int type) {
        this.type = type;
    }

    public abstract int process(byte[] data, int offset, int length, String key);

    public abstract String decode(int code, int size, byte[] table) throws DecodeException;

    public abstract int check(int start, int end, byte[] bytes);

    public boolean isSuccessful(int start, int end, byte[] bytes) {
        return check(start, end, bytes) == 0;
    }

    public static boolean isWavHeader(ExtractorInput input) {
        ParsableByteArray buffer = new ParsableByteArray(8);
        int formTypeOrError = ChunkHeader.peek(input, buffer).id;
        if (formTypeOrError != 1380533830 && formTypeOrError != 1380333108) {
            return false;
        }
        input.c(0, 4, buffer.data);
        buffer.setPosition(0);
        int formType = buffer.readInt();
        if (formType != 1463899717) {
            TextFilterBase.warn("WavHeaderReader", "Unsupported form type: " + formType);
            return false;
        }
        return true;
    }

    public static SecretKeySpec decryptContentKey(
            PrivateKey privateKey, byte[] encryptedKey, int keySize, Provider securityProvider)
            throws CryptoException {
        try {
            Cipher cipher = zt2.Z("RSA/ECB/PKCS1Padding", securityProvider);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            byte[] decryptedCek = cipher.doFinal(encryptedKey);
            return km3.J(decryptedCek) == keySize
                    ? new SecretKeySpec(decryptedCek, "AES")
                    : null;
        } catch (Exception e) {
            throw new CryptoException(
                    VectorPathHelpers.appendMessage(e, new StringBuilder().append("Couldn't decrypt Content Encryption Key (CEK): ")), e);
        }
    }

    /**
     * @return the bytes of a {@link ByteString} with quotes, backslashes and non-printable bytes escaped.
     */
    public static String escapeBytes(ByteString input) {
      StringBuilder builder = new StringBuilder(input.size());
      for (int i = 0; i < input.size(); i++) {
        byte b = input.byteAt(i);
        switch (b) {
          // Java does not recognize \a or \v, apparently.
          case '\u0007':
            builder.append("\\a");
            break;
          case '\b':
            builder.append("\\b");
            break;
          case '\t':
            builder.append("\\t");
            break;
          case '\n':
            builder.append("\\n");
            break;
          case '\u000b':
            builder.append("\\v");
            break;
          case '\f':
            builder.append("\\f");
            break;
          case '\r':
            builder.append("\\r");
            break;
          case '\"':
            builder.append("\\\"");
            break;
          case '\'':
            builder.append("\\'");
            break;
          case '\\':
            builder.append("\\\\");
            break;
          default:
            if (b >= 0x20 && b <= 0x7e) {
              builder.append((char) b);
            } else {
              builder.append('\\');
              builder.append((char) ('0' + ((b >>> 6) & 3)));
              builder.append((char) ('0' + ((b >>> 3) & 7)));
              builder.append((char) ('0' + (b & 7)));
            }
            break;
        }
      }
      return builder.toString();
    }

    public static final void executeStatement(RoomTransactionContext database, String sql) {
        RoomQueryBinder statement = database.prepare(sql);
        try {
            statement.step();
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                AutoCloseableKt.closeFinally(statement, e);
            }
        }
        AutoCloseableKt.closeFinally(statement, (Throwable) null);
    }

    public static final int getFollowingBoundary(String text, int offset) {
        InputTrackerRegistry registry = null;
        if (InputTrackerRegistry.isEnabled()) {
            InputTrackerRegistry instance = InputTrackerRegistry.instance();
            if (instance.getTrackerCount() == 1) {
                registry = instance;
            }
        }

        Integer boundary = null;
        if (registry != null) {
            Pair2 finder = registry.tracker.boundaryFinder;
            int end = -1;
            if (offset >= 0 && offset < text.length()) {
                SpanMarker[] spans = null;
                if ((CharSequence) text instanceof Spanned) {
                    spans = ((Spanned) (CharSequence) text).getSpans(offset, offset + 1, SpanMarker.class);
                }
                if (spans != null && spans.length > 0) {
                    end = ((Spanned) (CharSequence) text).getSpanEnd(spans[0]);
                } else {
                    end = ((BoundarySearch) finder.searchBoundaries(text, Math.max(0, offset - 16), Math.min(text.length(), offset + 16), Integer.MAX_VALUE, true, new BoundarySearch(offset))).end;
                }
            }
            if (end != -1) {
                boundary = end;
            }
        }

        if (boundary != null) {
            return boundary;
        } else {
            BreakIterator iterator = BreakIterator.getCharacterInstance();
            iterator.setText(text);
            return iterator.following(offset);
        }
    }

    public static final int getPrecedingBoundary(String text, int offset) {
        InputTrackerRegistry registry = null;
        if (InputTrackerRegistry.isEnabled()) {
            InputTrackerRegistry instance = InputTrackerRegistry.instance();
            if (instance.getTrackerCount() == 1) {
                registry = instance;
            }
        }

        Integer boundary = null;
        if (registry != null) {
            int position = Math.max(0, offset - 1);
            Pair2 finder = registry.tracker.boundaryFinder;
            int start = -1;
            if (position >= 0 && position < text.length()) {
                SpanMarker[] spans = null;
                if ((CharSequence) text instanceof Spanned) {
                    spans = ((Spanned) (CharSequence) text).getSpans(position, position + 1, SpanMarker.class);
                }
                if (spans != null && spans.length > 0) {
                    start = ((Spanned) (CharSequence) text).getSpanStart(spans[0]);
                } else {
                    start = ((BoundarySearch) finder.searchBoundaries(text, Math.max(0, position - 16), Math.min(text.length(), position + 16), Integer.MAX_VALUE, true, new BoundarySearch(position))).start;
                }
            }
            if (start != -1) {
                boundary = start;
            }
        }

        if (boundary != null) {
            return boundary;
        } else {
            BreakIterator iterator = BreakIterator.getCharacterInstance();
            iterator.setText(text);
            return iterator.preceding(offset);
        }
    }

    public static int mapCodecType(String type) {
        int type_ = CodecTypes.getType(type);
        return type_ == 4
                ? 2
                : type_;
    }

    public static float computeRotation(ImmutableList effects, VideoFormat format) {
        int originalRotation = format.rotationDegrees;
        int width = originalRotation % 180 == 0 ? format.width : format.height;
        int height = originalRotation % 180 == 0 ? format.height : format.width;
        float rotationDegreesSum = 0;

        for (int i=0; i<effects.size(); i++) {
            FrameEffect effect = (FrameEffect) effects.get(i);
            if (effect == null) {
                return -1;
            } else if (effect instanceof RotationEffect) {
                float degrees = ((RotationEffect) effect).degrees;
                if (degrees % 90 != 0.0) {
                    return -1;
                }
                rotationDegreesSum += degrees;
                width = rotationDegreesSum % 180 == 0.0 ? format.width : format.height;
                height = rotationDegreesSum % 180 == 0.0 ? format.height : format.width;
            } else if (!effect.isSupported(width, height)) {
                return -1;
            }
        }
        rotationDegreesSum %= 360;
        return rotationDegreesSum % 90 == 0.0 ? rotationDegreesSum : -1;

    }

    public static LinkedList parseCertificates(List certificates) {
        try {
            if (certificates == null) {
                return null;
            } else {
                LinkedList parsedCertificates = new LinkedList();

                for(int i = 0; i < certificates.size(); ++i) {
                    if (certificates.get(i) != null) {
                        try {
                            parsedCertificates.add(StringCodec.decodeCertificate(((EncodedCertificate)certificates.get(i)).getBytes()));
                        } catch (CertificateException e) {
                            throw new ParseException("Invalid X.509 certificate at position " + i + ": " + e.getMessage(), 0);
                        }
                    }
                }

                return parsedCertificates;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static ChunkHeader findChunk(int id, ExtractorInput input, ParsableByteArray scratch) throws MalformedException {
        ChunkHeader header = ChunkHeader.peek(input, scratch);
        while (header.id != id) {
            ComposableTraceUtil.logIntMessage(header.id, "Ignoring unknown WAV chunk: ", "WavHeaderReader");
            long bytesToSkip = header.size + 8;
            if (header.size % 2 != 0) {
                bytesToSkip += 1;
            }
            if (bytesToSkip > 2147483647L) {
                throw MalformedException.create("Chunk is too large (~2GB+) to skip; id: " + header.id);
            }
            input.skipFully((int) bytesToSkip);
            header = ChunkHeader.peek(input, scratch);
        }

        return header;
    }

    public static final void throwSqlError(int code, String message) {
        String prefix = "Error code: " + code;
        String fullMessage = prefix + ", message: ".concat(message);
        throw new SQLException(fullMessage);
    }

    public static LinkedList wrapEncodedCertificates(List certificates) {
        if (certificates == null) {
            return null;
        }

        else {
            LinkedList wrappedEncodedCertificates = new LinkedList();

            for (int i = 0; i < certificates.size(); i++) {
                Object certificate = certificates.get(i);
                if (certificate == null) {
                    ArgumentErrors.report(0, VectorPathHelpers.formatIndexedMessage(i, "The X.509 certificate at position ", " must not be null"));
                    return null;
                }
                if (!(certificate instanceof String)) {
                    ArgumentErrors.report(0, VectorPathHelpers.formatIndexedMessage(i, "The X.509 certificate at position ", " must be encoded as a Base64 string"));
                    return null;
                }
                wrappedEncodedCertificates.add(new EncodedCertificate((String)certificate));

            }
            return wrappedEncodedCertificates;
        }
    }

    @Override
    public int hashCode() {
        switch (type) {
            case 2:
                return toString().hashCode();
            default:
                return super.hashCode();
        }
    }

    @Override
    public String toString() {
        switch (type) {
            case 2:
                return Reflection.getOrCreateKotlinClass(getClass()).getSimpleName();
            default:
                return super.toString();
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
