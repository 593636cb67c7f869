// Stand-in for the outside package elt.config.classes: the scheduler's calculation node list.
package elt.config.classes;

import elt.config.classes.meta.MdStringArray;

public class CiiOldbSchedulerConfig {

  private final String name;
  private final MdStringArray calculationNodes;

  public CiiOldbSchedulerConfig(String name, MdStringArray calculationNodes) {
    this.name = name;
    this.calculationNodes = calculationNodes;
  }

  public String getName() {
    return name;
  }

  public MdStringArray getCalculationNodes() {
    return calculationNodes;
  }
}
