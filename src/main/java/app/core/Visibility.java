/*
 * Four visibility levels, plus a lookup built from all constants via EnumLookups.
 */
package app.core;

import enums.EnumLookup;
import enums.EnumLookups;

public enum Visibility {
      PUBLIC, PROTECTED,
    INTERNAL,PRIVATE;

    private static final EnumLookup LOOKUP = EnumLookups.create(values());
}
