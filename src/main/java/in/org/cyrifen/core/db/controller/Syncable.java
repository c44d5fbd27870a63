/*
 * Shared sync_type column name and its codes: none, updated, inserted.
 */
package in.org.cyrifen.core.db.controller;

public interface Syncable {
    String COLUMN_SYNC_TYPE = "sync_type";
    int SYNC_TYPE_NONE = 0;
    int SYNC_TYPE_UPDATE = 1;
    int SYNC_TYPE_INSERT = 2;
}
