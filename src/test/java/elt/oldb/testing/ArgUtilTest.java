/*
 * Checks ArgUtil through what its tests expect: options written as "--name value" are taken out of
 * the argument list when read, so a second read of the same name finds the next occurrence or
 * nothing, and the arguments left over come out in order through popArg. Each test builds a new
 * ArgUtil with args, because reading changes its state.
 */
package elt.oldb.testing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class ArgUtilTest {

  private static ArgUtil args(String... args) {
    return new ArgUtil(args);
  }

  @Test
  void getCmdArgTakesTheFirstOptionAndItsValueAndLeavesARepeat() {
    ArgUtil argUtil = args("x", "--o", "1", "--o", "2");
    assertEquals("1", argUtil.getCmdArg("o"));
    assertEquals("2", argUtil.getCmdArg("o"));
    assertNull(argUtil.getCmdArg("o"));
    assertEquals("x", argUtil.popArg("uri"));
    // An option with no value after it is expected to throw.
    assertThrows(RuntimeException.class, () -> args("x", "--o").getCmdArg("o"));
  }

  @Test
  void popArgGivesNullOnNothingOnlyWithoutAName() {
    ArgUtil argUtil = args();
    // With nothing left, popArg(null) gives null but a named popArg throws; the value loop in
    // SubscriptionExample stops on that null.
    assertNull(argUtil.popArg(null));
    assertThrows(RuntimeException.class, () -> argUtil.popArg("uri"));
  }

  @Test
  void isHelpLooksOnlyAtTheFirstArgument() {
    assertTrue(args("--help", "x").isHelp());
    // Only the first argument is checked, so a later --help doesn't count.
    assertFalse(args("x", "--help").isHelp());
    assertFalse(args().isHelp());
  }

  @Test
  void typedOptionsGiveTheDefaultWhenAbsentAndParseWhenPresent() {
    ArgUtil argUtil = args("--b", "yes", "--c", "TRUE", "--n", "7", "--d", "2.5");
    assertTrue(argUtil.getOptCmdArg("a", true));
    // "yes" is not read as true, while "TRUE" on the next line is, so case doesn't matter; the
    // type of the default picks the parse, as with 7L and 2.5.
    assertFalse(argUtil.getOptCmdArg("b", true));
    assertTrue(argUtil.getOptCmdArg("c", false));
    assertEquals(7L, argUtil.getOptCmdArg("n", 1L));
    assertEquals(2.5, argUtil.getOptCmdArg("d", 1.0));
    // "n" was already taken out by the long read above, so the String default comes back.
    assertEquals("s", argUtil.getOptCmdArg("n", "s"));
  }

  @Test
  void optionalOptionsAreEmptyWhenAbsent() {
    ArgUtil argUtil = args("--l", "5", "--i", "6", "--s", "v");
    assertEquals(Optional.of(5L), argUtil.getLongOpt("l"));
    assertEquals(Optional.of(6), argUtil.getIntOpt("i"));
    assertEquals(Optional.of("v"), argUtil.getStringOpt("s"));
    assertEquals(Optional.empty(), argUtil.getDoubleOpt("d"));
    // "s" was taken out two lines up, so a second read finds nothing.
    assertEquals(Optional.empty(), argUtil.getStringOpt("s"));
  }

  @Test
  void hasOptTakesTheFlagOut() {
    ArgUtil argUtil = args("x", "--v");
    assertTrue(argUtil.hasOpt("v"));
    // hasOpt has removed "--v", so a later read sees no flag, and popArg then gives "x" and
    // nothing more.
    assertFalse(argUtil.getOptBool("v"));
    assertEquals("x", argUtil.popArg(null));
    assertNull(argUtil.popArg(null));
  }
}
