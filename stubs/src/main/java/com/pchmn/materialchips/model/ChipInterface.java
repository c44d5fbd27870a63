// Stand-in for the chips-input library's chip contract (that library can't be had here). It has
// only the members the app calls, under the names it calls them: d() = the label shown on the chip,
// e() = the info (code) it carries.
package com.pchmn.materialchips.model;

public interface ChipInterface {
    String d();

    String e();
}
