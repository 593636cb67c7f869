// Stand-in for the outside package elt.log: hands on to log4j.
package elt.log;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CiiLogManager {

  public static Logger getLogger(String name) {
    return LogManager.getLogger(name);
  }
}
