/*
 * Splits a character sequence into tokens at each character accepted by the pb0 held in the nm3
 * matcher, and hands them out lazily, one per next() call. hasNext computes the following token
 * through findNext and caches it. The state field records whether a token is cached, consumed or
 * exhausted, or whether computing it failed.
 */
package unnamed;

import java.util.Iterator;

public final class DelimitedStringIterator implements Iterator {
	// 1: token ready, 2: not computed yet, 3: done, 4: failed
	public int state = 2;
	public String nextToken;
	public int currentStart = 0;
	public final nm3 delimiterMatcher;
	public final CharSequence input;
	public int remainingLimit;

	public DelimitedStringIterator(nm3 matcher, nm3 splitter, CharSequence inputSequence) {
		this.remainingLimit = Integer.MAX_VALUE;
		this.delimiterMatcher = matcher;
		this.input = inputSequence;
	}

	/**
	 * Example with a comma matcher on "a,,b": this returns "a", then the empty token, then "b",
	 * then null with state 3. A trailing delimiter yields a final empty token.
	 */
	private String findNext() {
		int tokenStart = this.currentStart;
		while (this.currentStart != -1) {
			pb0 matcher = (pb0) this.delimiterMatcher.b_2;
			int length = this.input.length();
			int matchStart = this.currentStart;
			qd3.n(matchStart, length);
			while (true) {
				if (matchStart >= length) {
					matchStart = -1;
					break;
				}
				if (matcher.a(this.input.charAt(matchStart))) {
					break;
				}
				matchStart++;
			}
			// When no delimiter is left, the token runs to the end, and currentStart -1 marks that
			// nothing follows.
			if (matchStart == -1) {
				matchStart = this.input.length();
				this.currentStart = -1;
			} else {
				this.currentStart = matchStart + 1;
			}
			if (this.currentStart == tokenStart) {
				++this.currentStart;
				if (this.currentStart > this.input.length()) {
					this.currentStart = -1;
				}
				continue;
			}
			if (tokenStart < matchStart) {
				this.input.charAt(tokenStart);
			}
			if (matchStart > tokenStart) {
				this.input.charAt(matchStart - 1);
			}
			// Once the limit is down to 1, the rest of the input becomes the last token.
			if (remainingLimit == 1) {
				matchStart = this.input.length();
				this.currentStart = -1;
				if (matchStart > tokenStart) {
					this.input.charAt(matchStart - 1);
				}
			} else {
				this.remainingLimit--;
			}
			return this.input.subSequence(tokenStart, matchStart).toString();
		}
		this.state = 3;
		return null;
	}

	@Override
	public boolean hasNext() {
		if (this.state == 4) {
			pk2.s();
			return false;
		}
		switch (xf1.D(this.state)) {
			case 0:
				return true;
			case 2:
				return false;
			default:
				// State 4 is set before findNext runs, so if it throws, later hasNext calls take
				// the failed branch above.
				this.state = 4;
				this.nextToken = findNext();
				if (this.state != 3) {
					this.state = 1;
					return true;
				}
				return false;
		}
	}

	@Override
	public Object next() {
		if (hasNext()) {
			// State goes back to 2 so that the next hasNext computes a fresh token.
			this.state = 2;
			String token = this.nextToken;
			this.nextToken = null;
			return token;
		} else {
			pk2.q();
			return null;
		}
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
