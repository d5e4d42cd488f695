/*
 * Wraps one Message.Subject so it can be passed to hash-code and equality builders. Each callback
 * forwards the builder, plus the other object cast to Message.Subject for equality, to static
 * helpers on Message.Subject.
 */
package unnamed;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.EqualsUtil;
import org.jivesoftware.smack.util.HashCode;

public final class SubjectHashCalculator implements HashCode.Calculator, EqualsUtil.EqualsComperator {
    public final Message.Subject subject;

    public SubjectHashCalculator(Message.Subject subject) {
        this.subject = subject;
    }

    @Override
    public void calculateHash(HashCode.Builder builder) {
        Message.Subject.a(subject, builder);
    }

    @Override
    public void compare(EqualsUtil.Builder builder, Object obj) {
        Message.Subject.b(subject, builder, (Message.Subject) obj);
    }
}
