// Stand-in for the outside package elt.oldb.client: the data-point client's subscription callback.
package elt.oldb.client;

import java.net.URI;

public interface CiiOldbDpSubscription {

  void newValue(CiiOldbDpValue<?> value, URI oldbUri);

  void dpRemoved(URI oldbUri);
}
