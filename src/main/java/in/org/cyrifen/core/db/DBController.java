/*
 * Generic insert, update, delete and select contract over one model type T; the HashMap arguments
 * have the same key-to-value shape that ZDatabase's update, delete and select accept.
 */
package in.org.cyrifen.core.db;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An interface for DB controller classes
 */

public interface DBController<T> {

    long insert(T object);

    int delete(T object);

    long update(T object, HashMap<String, String> keyValueWhere);

    int delete(HashMap<String, String> keyValue);

    ArrayList<T> select();

    ArrayList<T> select(HashMap<String, String> keyValue);

    long insertOrUpdate(T object);

}
