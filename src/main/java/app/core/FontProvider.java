/*
 * Declares a resettable sync contract that executes with context and options and exposes a
 * resettable result.
 */
package app.core;

import functions.Resettable;

public interface FontProvider extends BaseSyncManager, Resettable {
    Object execute(Object context,Object options);
    FontResult getResult();
    interface FontResult extends FontStatus,Resettable{ }
}
