// Stand-in for the outside package elt.config.client: the configuration service is a server that
// can't be had here, so configurations are kept as files under the folder that the system property
// cii.config.store names (default: cii-config-store in the temporary folder).
package elt.config.client;

import elt.config.classes.CiiOldbSchedulerConfig;
import elt.config.classes.meta.MdStringArray;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class CiiConfigClient {

  private static final CiiConfigClient INSTANCE = new CiiConfigClient();

  private boolean writeEnabled = false;

  public static CiiConfigClient getInstance() {
    return INSTANCE;
  }

  public void setWriteEnabled(boolean writeEnabled) {
    this.writeEnabled = writeEnabled;
  }

  /**
   * Writes the configuration as a new version of the URI's configuration.
   *
   * @return the new version: 1 for the first save of a URI, then 2, 3 ...
   */
  public int saveTargetConfigWithMetadata(URI uri, CiiOldbSchedulerConfig config)
      throws IOException {
    if (!writeEnabled) {
      throw new IllegalStateException("Writing is not enabled");
    }
    Path store =
        Paths.get(
            System.getProperty(
                "cii.config.store",
                Paths.get(System.getProperty("java.io.tmpdir"), "cii-config-store").toString()));
    Path folder = Files.createDirectories(store.resolve(uri.getAuthority() + uri.getPath()));
    int version;
    try (Stream<Path> saved = Files.list(folder)) {
      version = (int) saved.count() + 1;
    }
    MdStringArray nodes = config.getCalculationNodes();
    StringBuilder text = new StringBuilder();
    text.append("config: ").append(config.getName()).append('\n');
    text.append("name: ").append(nodes.getName()).append('\n');
    text.append("comment: ").append(nodes.getComment()).append('\n');
    for (String value : nodes.getValue()) {
      text.append("value: ").append(value).append('\n');
    }
    Files.writeString(Files.createFile(folder.resolve(version + ".txt")), text);
    return version;
  }
}
