// Stand-in for the outside package elt.oldb.client: the quality of a data-point value.
package elt.oldb.client;

public enum CiiOldbDpQuality {
  OK,
  BAD
}
