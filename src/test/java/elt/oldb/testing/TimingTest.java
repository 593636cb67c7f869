/*
 * Checks the lines Timing prints to System.err: each names the checkpoint and gives seconds, with
 * three decimals, since the last checkpoint and since construction. The test captures System.err,
 * sleeps 20 ms before each of two checkpoints, and parses both figures back into milliseconds.
 */
package elt.oldb.testing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class TimingTest {

  private static final Pattern LINE =
      Pattern.compile(
          "TIME CHECK \\((.*)\\), ELAPSED: (\\d+\\.\\d{3})s, CUMULATIVE: (\\d+\\.\\d{3})s");

  /** @return the elapsed and cumulative milliseconds of a printed line */
  private static long[] millis(String line, String text) {
    Matcher matcher = LINE.matcher(line);
    assertTrue(matcher.matches(), line);
    assertEquals(text, matcher.group(1));
    // Exactly three decimals are matched, so dropping the dot turns "0.021" into 21 milliseconds.
    return new long[] {
      Long.parseLong(matcher.group(2).replace(".", "")),
      Long.parseLong(matcher.group(3).replace(".", ""))
    };
  }

  @Test
  void printsElapsedAndCumulativeSeconds() throws Exception {
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setErr(new PrintStream(printed, true));
    try {
      Timing timing = new Timing();
      Thread.sleep(20);
      timing.checkPoint("one");
      Thread.sleep(20);
      timing.checkPoint("two");
    } finally {
      // Restored in finally so a failing test doesn't leave System.err captured.
      System.setErr(err);
    }
    // \R splits on any line break, whatever separator println used.
    String[] lines = printed.toString().split("\\R");
    assertEquals(2, lines.length);
    long[] first = millis(lines[0], "one");
    long[] second = millis(lines[1], "two");
    // Sleeping only bounds the time from below.
    assertTrue(first[0] >= 20 && second[0] >= 20);
    assertEquals(first[0], first[1]);
    // The second cumulative is the first plus the second elapsed, e.g. 21 + 20 = 41.
    assertEquals(first[1] + second[0], second[1]);
  }
}
