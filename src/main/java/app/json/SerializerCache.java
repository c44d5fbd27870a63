/*
 * Final holder of a private HashMap presized to 64 and an empty AtomicReference.
 */
package app.json;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class SerializerCache {
     private final HashMap cache = new HashMap(64);
     private final AtomicReference reference = new AtomicReference();


}
