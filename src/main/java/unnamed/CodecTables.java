/*
 * Shares one lock object and three int tables, each built once at interface initialization from ds
 * instances, and declares getSource, flush, reset and release for implementers.
 */
package unnamed;

public interface CodecTables {
  public static final Object lock = new Object();
  public static final int[] tableA = new ds().b();
  public static final int[] tableB = initTableB();
  public static final int[] tableC = initTableC();

  /**
   * Only the second instance's b() result, with flag b set, is kept.
   */
  static int[] initTableB() {
    ds discarded = new ds();
    discarded.a = true;
    discarded.b();
    ds arrayBuilder = new ds();
    arrayBuilder.b = true;

    return arrayBuilder.b();
  }

  static int[] initTableC() {
    ds discarded = new ds();
    discarded.a = true;
    discarded.b = true;
    discarded.b();
    ds arrayBuilder = new ds();
    arrayBuilder.c = true;

    return arrayBuilder.b();
  }

  vq1 getSource();
  void flush();
  void reset();

  void release();
}
