/*
 * Holds one shared fc3 built from io6.STRING, io6.MESSAGE and mg4.v().
 */
package unnamed;

public abstract class MessageDescriptorHolder {
  public static final fc3 ENTRY_METADATA;

  static {
    ao6 keyType = io6.STRING;
    eo6 valueType = io6.MESSAGE;
    mg4 defaultValue = mg4.v();
    ENTRY_METADATA = new fc3(keyType, valueType, defaultValue);
  }
}
