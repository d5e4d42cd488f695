/*
 * Abstract ByteWriter whose body is written entirely by the wrapped payload; toString shows the
 * payload followed by a period.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class PayloadWrapper extends ByteWriter {

  public final Delegate payload;

  public PayloadWrapper(Delegate payload) {
    this.payload = payload;
  }

  @Override
  public final void writeBody(DataOutputStream dos) throws IOException {
    payload.writeTo(dos);
  }

  @Override
  public final String toString() {
    return payload + ".";
  }
}
