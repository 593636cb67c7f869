/*
 * Reads command-line arguments by consuming them from a mutable copy of the array, so every
 * successful lookup removes what it matched and later calls see only what is left. Options are
 * "--name value" pairs or bare "--name" flags found anywhere in the list, while positional
 * arguments are always taken from the front. Because popArg takes whatever token is first, option
 * lookups should run before positional pops. The typed getters all go through getCmdArg and then
 * parse the value text.
 */
package elt.oldb.testing;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class ArgUtil {

  private List<String> argList;

  public ArgUtil(String[] argArray) {
    // The copy into an ArrayList is needed because the list from Arrays.asList is fixed-size, and
    // the remove calls below would throw UnsupportedOperationException on it.
    argList = new ArrayList<>(Arrays.asList(argArray));
  }

  /**
   * Checks only the first token and does not consume it, so "--help" placed later in the list is
   * not recognised here.
   */
  public boolean isHelp() {
    boolean isHelp = false;
    if (argList.size() > 0) {
      if (argList.get(0).equals("--help")) {
        isHelp = true;
      }
    }
    return isHelp;
  }

  /**
   * A null argName marks the argument as optional, so an empty list returns null; a non-null name
   * makes it required and puts that name in the exception.
   */
  public String popArg(String argName) {
    String arg = null;
    if (argList.size() > 0) {
      arg = argList.remove(0);
    }
    if (argName != null && arg == null) {
      throw new RuntimeException("Illegal number of arguments, missing argument: " + argName);
    }
    return arg;
  }

  public Long popLongArg(String argName) {
    // If argName is null and the list is empty, popArg returns null and Long.parseLong throws
    // NumberFormatException.
    return Long.parseLong(popArg(argName));
  }

  /**
   * The token after the first "--option" is taken as the value even if it starts with "--"; for
   * example ["--port","5","x"] returns "5" and leaves ["x"]. Later repeats of the same option stay
   * in the list.
   */
  public String getCmdArg(String option) {
    String arg = null;
    String searchStr = "--" + option;
    int removeIndex = -1;
    for (int i = 0; i < argList.size(); i++) {
      if (argList.get(i).equals(searchStr)) {
        if (i + 1 >= argList.size()) {
          throw new RuntimeException("Missing argument for option " + searchStr);
        }
        arg = argList.get(i + 1);
        removeIndex = i;
        break;
      }
    }
    if (removeIndex != -1) {
      argList.remove(removeIndex);
      // The same index is removed twice because after the first removal the value token shifts
      // down into removeIndex.
      argList.remove(removeIndex);
    }
    return arg;
  }

  /**
   * Removes only the first matching flag, so a repeated flag still answers true on the next call.
   */
  public boolean hasOpt(String option) {
    String searchStr = "--" + option;
    int removeIndex = -1;
    for (int i = 0; i < argList.size(); i++) {
      if (argList.get(i).equals(searchStr)) {
        removeIndex = i;
        break;
      }
    }
    boolean hasOpt = removeIndex != -1;
    if (removeIndex != -1) {
      argList.remove(removeIndex);
    }
    return hasOpt;
  }

  public boolean getOptBool(String option) {
    return hasOpt(option);
  }

  public String getOptCmdArg(String option, String defaultValue) {
    String arg = getCmdArg(option);
    return arg == null ? defaultValue : arg;
  }

  public Boolean getOptCmdArg(String option, boolean defaultValue) {
    String arg = getCmdArg(option);
    // Boolean.parseBoolean never throws: any text other than "true", in any case, gives false.
    return arg == null ? defaultValue : Boolean.parseBoolean(arg);
  }

  public Double getOptCmdArg(String option, double defaultValue) {
    String arg = getCmdArg(option);
    return arg == null ? defaultValue : Double.parseDouble(arg);
  }

  public Float getOptCmdArg(String option, float defaultValue) {
    String arg = getCmdArg(option);
    return arg == null ? defaultValue : Float.parseFloat(arg);
  }

  public Long getOptCmdArg(String option, long defaultValue) {
    String arg = getCmdArg(option);
    return arg == null ? defaultValue : Long.parseLong(arg);
  }

  public Integer getOptCmdArg(String option, int defaultValue) {
    String arg = getCmdArg(option);
    return arg == null ? defaultValue : Integer.parseInt(arg);
  }

  public short getOptCmdArg(String option, short defaultValue) {
    String arg = getCmdArg(option);
    return arg == null ? defaultValue : Short.parseShort(arg);
  }

  public BigInteger getOptCmdArg(String option, BigInteger defaultValue) {
    String arg = getCmdArg(option);
    return arg == null ? defaultValue : new BigInteger(arg);
  }

  /**
   * Empty only when the option is absent; a present value that is not a number throws
   * NumberFormatException instead.
   */
  public Optional<Double> getDoubleOpt(String option) {
    Optional<Double> value;
    String arg = getCmdArg(option);
    if (arg == null) {
      value = Optional.empty();
    } else {
      value = Optional.of(Double.parseDouble(arg));
    }
    return value;
  }

  public Optional<String> getStringOpt(String option) {
    return Optional.ofNullable(getCmdArg(option));
  }

  public Optional<Long> getLongOpt(String option) {
    Optional<Long> value;
    String arg = getCmdArg(option);
    if (arg == null) {
      value = Optional.empty();
    } else {
      value = Optional.of(Long.parseLong(arg));
    }
    return value;
  }

  public Optional<Integer> getIntOpt(String option) {
    Optional<Integer> value;
    String arg = getCmdArg(option);
    if (arg == null) {
      value = Optional.empty();
    } else {
      value = Optional.of(Integer.parseInt(arg));
    }
    return value;
  }
}
