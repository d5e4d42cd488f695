/*
 * Records a started entry in the shared x86 session, adding it to both k and l.
 */
package unnamed;

import java.util.ArrayList;

public final class SessionStartListener implements w92 {
	public final x86 session;

	public SessionStartListener(x86 session) {
		this.session = session;
	}

	@Override
	public void a(x92 playerDummy, v92 descriptor, long sessionStartTime) {
		x86 session = this.session;
		vq6.l(session.n);
		vq6.k(!session.u);
		c81.c();
		session.k.add(new gt3(descriptor, sessionStartTime));
		session.l.put(descriptor.a, new ht3(playerDummy, sessionStartTime));
		// The first start sends the pending list g through output.d with an x52 built from
		// descriptor fields c and d, then sets q, so later starts call session.a() instead.
		if (!session.q) {
			wd1 output = session.n;
			output.getClass();
			ArrayList pending = session.g;
			ll0 info = session.b;
			output.d(3, pending, new x52(info, descriptor.c, descriptor.d, 1.0F, 0L));
			session.q = true;
		} else {
			session.a();
		}

	}
}
