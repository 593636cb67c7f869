package elt.oldb.testing;

import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.TimeUnit;

public class WaitForFile {

  /**
   * @param aFilename the name of the file to wait for.
   * @param aMaxWait the maximum time to wait for the creation of the file.
   * @return true, if the specified file has been created within aMaxWait. Otherwise false.
   */
  public static boolean wait(String aFilename, Duration aMaxWait) {
    boolean oResult = false;
    File oFileAsFile = new File(aFilename);
    while (!aMaxWait.isNegative()) {
      if (oFileAsFile.exists()) {
        oResult = true;
        break;
      }
      try {
        Instant oEnter = Instant.now();
        TimeUnit.MILLISECONDS.sleep(15);
        // Subtracts the time actually slept, which can exceed 15 ms, so the total wait stays close
        // to aMaxWait.
        aMaxWait = aMaxWait.minus(Duration.between(oEnter, Instant.now()));
      } catch (InterruptedException e) {
        // interrupted: stop waiting
        break;
      }
    }
    return oResult;
  }

  /**
   * Exit code 1 for too few arguments and 2 for an unparsable or negative wait. Otherwise it exits
   * 0 and prints the result, whether or not the file appeared.
   */
  public static void main(String[] aArgs) {
    if (aArgs.length < 2) {
      System.err.println("Illegal number of arguments, need filename wait_seconds");
      System.exit(1);
    }
    String oFilename = aArgs[0];

    Long oWaitSeconds = 0L;
    try {
      oWaitSeconds = Long.parseLong(aArgs[1]);
      if (oWaitSeconds < 0) {
        throw new RuntimeException("Illegal second parameter: " + aArgs[1]);
      }

    } catch (Exception e) {
      System.err.println("Trouble parsing cmd line args: " + e.toString());
      System.exit(2);
    }
    boolean oResult = wait(oFilename, Duration.ofSeconds(oWaitSeconds));
    System.out.println("RESULT: " + Boolean.toString(oResult));
    System.exit(0);
  }
}
