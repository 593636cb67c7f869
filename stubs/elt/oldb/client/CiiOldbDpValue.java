// Stand-in for the outside package elt.oldb.client: a delivered data-point value.
package elt.oldb.client;

public class CiiOldbDpValue<T> {

  private final T value;
  private final CiiOldbDpQuality quality;
  private final byte[] trace;

  /** @param trace the tracing bytes; may be null or empty */
  public CiiOldbDpValue(T value, CiiOldbDpQuality quality, byte[] trace) {
    this.value = value;
    this.quality = quality;
    this.trace = trace;
  }

  public T getValue() {
    return value;
  }

  public CiiOldbDpQuality getQuality() {
    return quality;
  }

  public byte[] getTrace() {
    return trace;
  }
}
