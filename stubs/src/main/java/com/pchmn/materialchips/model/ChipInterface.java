// Stand-in for the chips-input library's chip contract (that library can't be had here). It has
// only the members the app calls: getLabel(), the label shown on the chip, and getInfo(), the info
// (code) it carries.
package com.pchmn.materialchips.model;

public interface ChipInterface {
    String getLabel();

    String getInfo();
}
