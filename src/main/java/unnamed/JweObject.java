/*
 * Models a JWE object that moves from state 1, which holds unencrypted content, to state 2, in
 * which the iv, cipher text, tag and recipients are filled in. encrypt checks the header's
 * algorithm and method against the encrypter and builds authenticated data from the encoded header
 * plus optional extra bytes. It passes both to the encrypter, then stores the outputs and builds
 * the recipient list. serializeRecipients later turns that list into a single value or a map under
 * recipients.
 */
package unnamed;

import j$.util.Objects;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class JweObject implements Serializable {
    public vp2 header;
    public LinkedList recipients;
    public n14 payload;
    public byte[] authData;
    public jw iv;
    public jw cipherText;
    public jw authTag;
    /**
     * 1 means ready to encrypt and 2 means encrypted; encrypt accepts only 1.
     */
    public int state;
    public zd4 content;

    /**
     * Rebuilds an already encrypted object: the cipher text must be non-null, the other parts may
     * be null, and the entries of rs are added to a fresh list owned by this object.
     */
    public JweObject(vp2 h, jw c, jw iv, jw t, LinkedList rs, n14 pl, byte[] aad) {
        this(null);
        this.recipients = new LinkedList();
        this.header = h;
        this.recipients.addAll(rs);
        this.payload = pl;
        this.authData = aad;
        this.iv = iv;
        Objects.requireNonNull(c);
        this.cipherText = c;
        this.authTag = t;
        this.state = 2;
    }

    /**
     * Builds an object ready for encrypt; payload and authData are null, so the authenticated data
     * is the encoded header alone.
     */
    public JweObject(vp2 h, zd4 pr) {
        this(pr);
        this.recipients = new LinkedList();
        this.header = h;
        this.content = pr;
        this.payload = null;
        this.authData = null;
        this.cipherText = null;
        this.state = 1;
    }

    public JweObject(zd4 pr) {
        this.content = pr;
    }

    /**
     * Holds the object's monitor for the whole call, so concurrent encrypt calls run one after
     * another and only the first one sees state 1.
     */
    public final synchronized void encrypt(up2 encrypter) throws np2 {
        if(this.state != 1) {
            throw new IllegalStateException("The JWE object must be in an unencrypted state");
        } else {
            this.checkAlgorithms(encrypter);

            w8 cea;
            vp2 ch;
            try {
                // An np2 from here passes through unchanged; any other exception is wrapped in an
                // np2 that carries its message.
                ch = (vp2)this.header.c(this.payload);
                cea = encrypter.b(ch, this.content.a(), this.getAuthenticatedData());
            } catch (np2 e) {
                throw e;
            } catch (Exception e) {
                throw new np2(e.getMessage(), e);
            }

            // The value from cea.c is used both to parse recipient entries and, on the fallback
            // path, as the single recipient's value.
            jw cek = (jw)cea.c;

            // First tries to read cek as a list of recipient maps and adds one entry per map; any
            // failure, even after some entries were already added, switches to the
            // single-recipient path.
            try {
                for (Map rm : rp2.d(rp2.i(-1, cek.c()))) {
                    this.recipients.add(yp2.a(rm));
                }
            } catch (Exception e) {
                // Fallback: starts from the map of cea.b and removes every name in ch.b(), so the
                // recipient keeps only the remaining fields.
                Map out = ((vp2)cea.b).f();
                Iterator names = ((HashSet)ch.b()).iterator();

                while(names.hasNext()) {
                    String name = (String)names.next();
                    if(out.containsKey(name)) {
                        out.remove(name);
                    }
                }

                try {
                    this.recipients.add(new yp2(n14.s(out), cek));
                } catch (Exception inner) {
                    throw new np2(inner.getMessage(), inner);
                }
            }

            // State becomes 2 only after every output is stored; an exception earlier leaves state
            // at 1, although recipients may already hold entries.
            this.iv = (jw)cea.d;
            this.cipherText = (jw)cea.e;
            this.authTag = (jw)cea.f;
            this.state = 2;
        }
    }

    /**
     * Casts to ow, so any other up2 implementation throws ClassCastException; header.a must be in
     * ow.a and header.p in ow.b, or an np2 listing the supported values is thrown.
     */
    public final void checkAlgorithms(up2 enc) throws np2 {
        ow encrypter = (ow)enc;
        Set supportedAlgs = encrypter.a;
        tb alg = this.header.a;
        ot1 enc1 = this.header.p;
        if(!supportedAlgs.contains((sp2)alg)) {
            throw new np2("The " + (sp2)this.header.a + " algorithm is not supported by the JWE encrypter: Supported algorithms: " + supportedAlgs);
        } else {
            Set supportedEncs = encrypter.b;
            if(!supportedEncs.contains(enc1)) {
                throw new np2("The " + enc1 + " encryption method or key size is not supported by the JWE encrypter: Supported methods: " + supportedEncs);
            }
        }
    }

    /**
     * Example: encoded header "abc" and authData bytes "x" give the ASCII bytes of "abc.x"; null
     * or empty authData gives just "abc".
     */
    public final byte[] getAuthenticatedData() {
        StringBuilder sb = new StringBuilder(this.header.e().a);
        byte[] aad = this.authData;
        if(aad != null && aad.length > 0) {
            sb.append(".");
            sb.append(new String(aad, StandardCharsets.US_ASCII));
        }

        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Returns null when there are no recipients and the recipient's own b field when there is one.
     * Otherwise it returns a map holding each recipient's b() result under the key recipients,
     * encoded by rp2.j and wrapped by jw.d.
     */
    public final jw serializeRecipients() {
        LinkedList rs = this.recipients;
        if(rs.isEmpty()) {
            return null;
        } else {
            if(rs.size() == 1) {
                yp2 singleRecipient = (yp2)rs.get(0);
                return singleRecipient.b;
            } else {
                int version = qp2.a;
                List recs = new ArrayList();
                Iterator i = rs.iterator();

                while(i.hasNext()) {
                    yp2 er = (yp2)i.next();
                    recs.add(er.b());
                }

                ad2 codec = rp2.a;
                Map out = new HashMap();
                out.put("recipients", recs);
                return jw.d(rp2.j(out));
            }
        }
    }
}
