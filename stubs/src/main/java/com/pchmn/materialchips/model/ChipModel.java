// Stand-in for the chips-input library's plain chip (that library can't be had here): a label and
// an info string, read through getLabel() and getInfo().
package com.pchmn.materialchips.model;

public class ChipModel implements ChipInterface {
    private final String label;
    private final String info;

    public ChipModel(String label, String info) {
        this.label = label;
        this.info = info;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getInfo() {
        return info;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChipModel)) {
            return false;
        }
        ChipModel other = (ChipModel) o;
        return String.valueOf(label).equals(String.valueOf(other.getLabel())) && String.valueOf(info).equals(String.valueOf(other.getInfo()));
    }

    @Override
    public int hashCode() {
        return String.valueOf(label).hashCode();
    }
}
