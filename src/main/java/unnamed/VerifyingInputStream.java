/*
 * Passes bytes through from a delegate stream while feeding each one to every signature in a
 * VerifierHolder, then checks all signatures when the stream is closed. Only the single-byte read
 * is overridden; InputStream's default bulk read calls read once per byte, so bulk reads still
 * feed the signatures. If any signature cannot be checked or does not match, close throws an
 * IOException and closed stays false.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.openpgp.PGPException;

public final class VerifyingInputStream
extends InputStream {
    public static final Logger LOGGER = Logger.getLogger(VerifyingInputStream.class.getName());
    public boolean closed = false;
    public final InputStream delegate;
    public final VerifierHolder verifiers;

    public VerifyingInputStream(InputStream inputStream, VerifierHolder verifierHolder) {
        this.delegate = inputStream;
        this.verifiers = verifierHolder;
    }

    @Override
    public void close() throws IOException {
        // The delegate is closed before verification, so it is released even when a signature then
        // fails.
        this.delegate.close();
        ArrayList entries = (ArrayList) this.verifiers.entries;
        int size = entries.size();
        int i = 0;
        while (i < size) {
            Object item = entries.get(i);
            i++;
            KeyVerifierEntry keyVerifierEntry = (KeyVerifierEntry) item;
            boolean verified;
            try {
                verified = keyVerifierEntry.signature.verify();
            } catch (PGPException e) {
                Level level = Level.WARNING;
                String message = "Could not verify signature of key " + keyVerifierEntry.keyId;
                LOGGER.log(level, message, e);
                // The PGPException is rethrown as an IOException to fit close's signature, keeping
                // the cause and stopping at the first key that fails.
                throw new IOException(message, e);
            }
            if (!verified) {
                String message = "Signature of key " + keyVerifierEntry.keyId + " does not match the data";
                LOGGER.log(Level.WARNING, message);
                throw new IOException(message);
            }
        }
        this.closed = true;
    }

    @Override
    public int read() throws IOException {
        int read = this.delegate.read();
        ArrayList entries = (ArrayList) this.verifiers.entries;
        int size = entries.size();
        int i = 0;
        while (i < size) {
            Object item = entries.get(i);
            i++;
            KeyVerifierEntry keyVerifierEntry = (KeyVerifierEntry) item;
            // The end-of-stream marker -1 is not a data byte, so it is kept out of the signatures.
            if (read != -1) {
                keyVerifierEntry.signature.update((byte) read);
            }
        }
        return read;
    }
}
