/*
 * Command-line tool that collects every positional argument as a calculation-node URI, wraps the
 * list in a scheduler configuration and saves it through the configuration client to the
 * calculation-node endpoint. A "--help" first argument prints usage only.
 */
package elt.oldb.testing;

import elt.config.classes.CiiOldbSchedulerConfig;
import elt.config.classes.meta.MdStringArray;
import elt.config.client.CiiConfigClient;

import java.net.URI;
import java.util.ArrayList;

public class WriteSchedulerConfig {

  /** The configuration client resource. */
  private static final String CALC_NODE_CONFIG_ENDPOINT = "cii.config://remote/oldb/calculationNodes";

  private static final String DATA_POINT_CONFIG_ENDPOINT = "cii.config://remote/oldb/datapoints";

  public static void main(String[] argv) {
    int exitCode = 0;
    ArgUtil argUtil = new ArgUtil(argv);
    try {
      if (argUtil.isHelp()) {
        System.out.println("Usage: WriterSchedulerConfig uri [uri...]");
      } else {
        saveCalculationNodes(argUtil);
      }
    } catch (Throwable e) {
      System.err.println("EXC: " + e.toString());
      // Any Throwable, from argument handling or from saving, ends the program with exit code 5
      // after printing it.
      exitCode = 5;
    }
    System.exit(exitCode);
  }

  private static void saveCalculationNodes(ArgUtil argUtil) throws Exception {
    ArrayList<String> nodeList = new ArrayList<String>();

    // Passing null makes popArg return null at the end instead of throwing, so the loop consumes
    // every remaining argument; with none given, an empty list is saved.
    String uri = argUtil.popArg(null);
    while (uri != null) {
      System.out.println("Calculation node Uri: " + uri);
      nodeList.add(uri);
      uri = argUtil.popArg(null);
    }

    MdStringArray arr = new MdStringArray("name", "coment", nodeList);
    arr.setValue(nodeList);

    CiiOldbSchedulerConfig oldbSchedulerConfig =
        new CiiOldbSchedulerConfig("Scheduler configuration", arr);

    // Writing is switched on before the save; the save returns the stored configuration version,
    // which is printed.
    CiiConfigClient.getInstance().setWriteEnabled(true);
    int configVersion =
        CiiConfigClient.getInstance()
            .saveTargetConfigWithMetadata(new URI(CALC_NODE_CONFIG_ENDPOINT), oldbSchedulerConfig);
    System.out.println("Saved calculation node version: " + configVersion);
  }
}
