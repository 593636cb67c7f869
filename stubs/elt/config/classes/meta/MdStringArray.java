// Stand-in for the outside package elt.config.classes.meta: a named, commented list of strings.
package elt.config.classes.meta;

import java.util.List;

public class MdStringArray {

  private final String name;
  private final String comment;
  private List<String> value;

  public MdStringArray(String name, String comment, List<String> value) {
    this.name = name;
    this.comment = comment;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getComment() {
    return comment;
  }

  public List<String> getValue() {
    return value;
  }

  public void setValue(List<String> value) {
    this.value = value;
  }
}
