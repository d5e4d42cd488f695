/*
 * Holds per-reader timestamp state and a byte buffer, and offers static helpers that read a
 * big-endian int and extract a 33-bit clock value from a 9-byte header. Both constructor branches
 * start out the same way, with every timestamp at Long.MIN_VALUE + 1. parseScr returns that same
 * value whenever it cannot read one.
 */
package unnamed;

public final class TimestampReader {

  public final int type;

  public final za6 clock;
  public final ub4 buffer;
  /**
   * Both branches do the same thing: they put kk6.f into the buffer, mark output as present, then
   * call q() on the input.
   */
  public final void writeSilence(yz1 input) {
	    switch (this.type) {
	        case 0:
	            this.buffer.getClass();
	            byte[] empty = kk6.f;
	            this.buffer.E(empty.length, empty);
	            this.hasOutput = true;
	            input.q();
	            break;
	        default:
	            this.buffer.getClass();
	            byte[] emptyBytes = kk6.f;
	            this.buffer.E(emptyBytes.length, emptyBytes);
	            this.hasOutput = true;
	            input.q();
	            break;
	    }
	}
  public long firstTimestamp;
  public long lastTimestamp;
  public boolean seeking;
  public boolean pending;
  public long scrTimestamp;
  public boolean hasOutput;

  	public TimestampReader(int i) {
	        this.type = i;
	        switch (i) {
	            case 1:
	                this.clock = new za6(0L);
	                this.firstTimestamp = -9223372036854775807L;
	                this.lastTimestamp = -9223372036854775807L;
	                this.scrTimestamp = -9223372036854775807L;
	                this.buffer = new ub4();
	                return;
	            default:
	                this.clock = new za6(0L);
	                this.firstTimestamp = -9223372036854775807L;
	                this.lastTimestamp = -9223372036854775807L;
	                this.scrTimestamp = -9223372036854775807L;
	                this.buffer = new ub4();
	                return;
	        }
	}

  // Big-endian 32-bit read starting at offset.
  public static int readInt(int offset, byte[] data) {
	// Example: bytes 01 02 03 04 give 0x01020304; each byte is masked with 255, so a negative byte
	// doesn't spread sign bits.
	return (data[offset + 3] & 255) | (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8;
  }

  public static long parseScr(ub4 pes) {
    int limit = pes.b;
    // With fewer than 9 bytes available, the sentinel is returned without reading anything.
    if (pes.a() < 9) {
      return -9223372036854775807L;
    }
    byte[] scratch = new byte[9];
    // Copies the first 9 bytes into scratch, then passes the saved limit back to pes.G.
    pes.e(0, 9, scratch);
    pes.G(limit);

    // Fixed marker bits must match, or the sentinel is returned: byte 0 needs top bits 01 with bit
    // 2 set, bytes 2 and 4 need bit 2, byte 5 needs bit 0, and byte 8 needs bits 0 and 1.
    if ((scratch[0] & 0xC4) != 0x44
        || (scratch[2] & 0x04) != 0x04
        || (scratch[4] & 0x04) != 0x04
        || (scratch[5] & 0x01) != 0x01
        || (scratch[8] & 0x03) != 0x03) {
      return -9223372036854775807L;
    }

    // Joins 3+2+8+5+2+8+5 = 33 bits into bits 32 down to 0; for example, byte 0 = 0x4C contributes
    // (0x08 >> 3) << 30 = 2^30.
    long scr = (scratch[0] & 0x38L) >> 3 << 30;
    scr |= (scratch[0] & 0x03L) << 28;
    scr |= (scratch[1] & 0xFFL) << 20;
    scr |= ((scratch[2] & 0xF8L) >> 3) << 15;
    scr |= (scratch[2] & 0x03L) << 13;
    scr |= (scratch[3] & 0xFFL) << 5;
    scr |= (scratch[4] & 0xF8L) >> 3;

    return scr;
  }}
