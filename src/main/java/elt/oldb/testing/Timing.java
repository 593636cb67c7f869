/*
 * Stopwatch that prints to stderr the time since the last checkpoint, or since construction,
 * together with the running total; m_oAll starts at zero.
 */
package elt.oldb.testing;

public class Timing {

  private long m_oMoment;
  private long m_oAll;

  /** constructor */
  public Timing() {
    m_oMoment = System.currentTimeMillis();
  }

  /** convert milliseconds into sec.millisec */
  private String millisToSec(long pMillis) {
    // For example 1234 ms gives "1.234s", and 5 ms gives "0.005s" because the remainder is
    // zero-padded to three digits.
    long oSec = pMillis / 1000;
    long oRestMillis = pMillis % 1000;
    return Long.toString(oSec) + "." + String.format("%03d", oRestMillis) + "s";
  }

  /** set a time measurement point */
  public void checkPoint(String pText) {
    long oMomentNow = System.currentTimeMillis();
    long oElapsed = oMomentNow - m_oMoment;
    m_oMoment = oMomentNow;
    m_oAll += oElapsed;
    System.err.println(
        "TIME CHECK ("
            + pText
            + "), ELAPSED: "
            + millisToSec(oElapsed)
            + ", CUMULATIVE: "
            + millisToSec(m_oAll));
  }
}
