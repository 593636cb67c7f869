/*
 * Runs WaitForFile and WriteSchedulerConfig as separate java processes and checks their exit codes
 * and output. run starts the same java binary and class path as the test JVM, points
 * cii.config.store at a folder chosen by the test, and reads all output before waiting for the
 * exit code. Each test gets a new temporary folder from JUnit, so versions saved in one test don't
 * leak into another.
 */
package elt.oldb.testing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts WaitForFile and WriteSchedulerConfig in a child JVM, since both end with System.exit. */
class ProgramTest {

  @TempDir Path dir;

  private record Result(int code, String output) {}

  private static Result run(Path store, Class<?> program, String... args) throws Exception {
    List<String> command =
        new ArrayList<>(
            List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dcii.config.store=" + store,
                "-cp",
                System.getProperty("java.class.path"),
                program.getName()));
    command.addAll(Arrays.asList(args));
    // Merging stderr into stdout lets the last test find "EXC: " in output; reading the whole
    // stream before waitFor keeps a chatty child from blocking on a full pipe.
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes());
    return new Result(process.waitFor(), output);
  }

  @Test
  void waitForFileFindsAFileThatIsThereAndWaitsInVainForOneThatNeverComes() throws Exception {
    Path there = Files.createFile(dir.resolve("there"));
    // The second argument is the wait; a file that already exists is found at once.
    assertEquals(new Result(0, "RESULT: true\n"), run(dir, WaitForFile.class, there + "", "5"));
    long start = System.nanoTime();
    assertEquals(
        new Result(0, "RESULT: false\n"), run(dir, WaitForFile.class, dir + "/never", "1"));
    // The run for a file that never appears must take at least the one-second wait; process
    // startup only adds to it.
    assertTrue(System.nanoTime() - start >= 1_000_000_000L);
  }

  @Test
  void waitForFileExitsOneForTooFewArgumentsAndTwoForABadWait() throws Exception {
    // One argument gives exit code 1; a wait that isn't a number or is negative gives 2.
    assertEquals(1, run(dir, WaitForFile.class, "file").code());
    assertEquals(2, run(dir, WaitForFile.class, "file", "x").code());
    assertEquals(2, run(dir, WaitForFile.class, "file", "-1").code());
  }

  @Test
  void writeSchedulerConfigSavesTheNextVersionWithItsUris() throws Exception {
    Path store = dir.resolve("store");
    // The first save into an empty store is version 1, so the next run must report and write
    // version 2.
    assertEquals(0, run(store, WriteSchedulerConfig.class, "dp://n1").code());
    assertEquals(
        new Result(
            0,
            "Calculation node Uri: dp://n2\nCalculation node Uri: dp://n3\n"
                + "Saved calculation node version: 2\n"),
        run(store, WriteSchedulerConfig.class, "dp://n2", "dp://n3"));
    // CiiConfigClient stores each version as <version>.txt in a folder made from the target URI's
    // authority and path under the store.
    String saved = Files.readString(store.resolve("remote/oldb/calculationNodes/2.txt"));
    assertTrue(saved.contains("value: dp://n2\nvalue: dp://n3\n"), saved);
  }

  @Test
  void writeSchedulerConfigExitsFiveWhenTheStoreCantBeWritten() throws Exception {
    // The store is a plain file, so no folder can be made under it; the test expects the failure
    // to end with exit code 5 and a printed "EXC: " line.
    Result result = run(Files.createFile(dir.resolve("plain")), WriteSchedulerConfig.class, "u");
    assertEquals(5, result.code());
    assertTrue(result.output().contains("EXC: "), result.output());
  }
}
