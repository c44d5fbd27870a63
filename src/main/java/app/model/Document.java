/*
 * Stores one record as numbered text buffers beside plain strings, four long timestamps, two ints
 * and a ready flag. Each sectionN setter fills its buffer in place, and most getters hand out that
 * same live buffer, so text a caller appends through a getter becomes the stored value. Several
 * methods share one field: section20, section22 and section33 each have three getters, section46
 * has two, setSeccId writes section65, getSection92 reads section59, and five methods reach
 * section4. Only getSection4 and getSection5 hand back a fresh "Not Provided" buffer when
 * AppUtils.isNonEmpty rejects their text.
 */
package app.model;

import app.util2.AppUtils;

/**
 * Row of the secc table (one person's SECC record): sixty-seven text columns as StringBuilder
 * fields, plus plain String, int, long and boolean fields. Each builder stays null until its
 * setter first runs. After that, the same builder instance is kept and only its contents change.
 */
public class Document {
    /**
     * Setters overwrite a buffer's contents rather than swap the object. So a caller that kept a
     * builder from an earlier getter call sees every later setter's text in it, and edits that
     * caller makes show up in this Document.
     */
    private StringBuilder section1;
    private StringBuilder section2;
    private int indexOne;
    private int indexTwo;
    private StringBuilder section3;
    private boolean ready;
    private StringBuilder section4;
    private StringBuilder section5;
    private StringBuilder section6;
    private StringBuilder section7;
    private StringBuilder section8;
    private StringBuilder section9;
    private StringBuilder section10;
    private StringBuilder section11;
    private StringBuilder section12;
    private StringBuilder section13;
    private StringBuilder section14;
    private StringBuilder section15;
    private StringBuilder section16;
    private StringBuilder section17;
    private StringBuilder section18;
    private StringBuilder section19;
    private StringBuilder section20;
    private StringBuilder section21;
    private StringBuilder section22;
    private StringBuilder section23;
    private StringBuilder section24;
    private StringBuilder section25;
    private StringBuilder section26;
    private StringBuilder section27;
    private StringBuilder section28;
    private StringBuilder section29;
    private StringBuilder section30;
    private StringBuilder section31;
    private StringBuilder section32;
  /**
   * title, heading, subtitle, footer, label, caption and note are plain String fields. Their
   * setters replace the reference, so unlike the section buffers, a value a caller already holds
   * never changes afterwards.
   */
  private String title ;
    private StringBuilder section33;
    private StringBuilder section34;
    private StringBuilder section35;
    private String heading;
    private StringBuilder section36;
    private StringBuilder section37;
    private StringBuilder section38;
    private String subtitle;
    private StringBuilder section39;
    /**
     * The four long timestamps default to 0 and are stored as given; nothing orders startedAt
     * against endedAt or createdAt against updatedAt.
     */
    private long createdAt;
    private StringBuilder section40;
    private long updatedAt;
    private StringBuilder section41;
    private long startedAt;
    private StringBuilder section42;
    private long endedAt;
    private StringBuilder section43;
    private StringBuilder section44;
    private StringBuilder section45;
    private String footer;
    private StringBuilder section46;
    private String label;
    private StringBuilder section47;
    private String caption;
    private StringBuilder section48;
    private String note;
    private StringBuilder section49;
    private StringBuilder section50;
    private StringBuilder section51;
    private StringBuilder section52;
    private StringBuilder section53;
    private StringBuilder section54;
    private StringBuilder section55;
    private StringBuilder section56;
    private StringBuilder section57;
    private StringBuilder section58;
    private StringBuilder section59;
    private StringBuilder section60;
    private StringBuilder section61;
    private StringBuilder section62;
    private StringBuilder section63;
    private StringBuilder section64;
    private StringBuilder section65;
    /**
     * wheelerAge and salariedJob are each written by two differently named setters, so whichever
     * setter ran last decides the value.
     */
    private String wheelerAge;
    private String salariedJob;
    private StringBuilder section66;
    private StringBuilder section67;

    /**
     * Returns the stored buffer itself, or null before setSection9 has run; appending to the
     * returned object changes section9 without any setter call.
     */
    public StringBuilder getSection9() {
        return this.section9;
    }

    /**
     * Returns the same object as getSection20 and getWstWtrOtlt, since all three read the one
     * section20 field.
     */
    public StringBuilder getSection20Buffer() {
        return section20;
    }

    public void setSection46(String value) {
        if (section46 == null)
            section46 = new StringBuilder();
        // Clearing before appending makes every set a replace rather than an add:
        // setSection46("ab") followed by setSection46("c") leaves "c", not "abc".
        section46.setLength(0);
        // StringBuilder.append given a null String adds the four letters of the word null. So
        // passing null stores that text, and the field itself never goes back to null.
        section46.append(value);
    }

    public StringBuilder getSection18() {
        return section18;
    }

    public StringBuilder getSection19() {
        return section19;
    }

    public void setSection30(String value) {
        if (section30 == null)
            section30 = new StringBuilder();
        section30.setLength(0);
        section30.append(value);
    }

    public StringBuilder getSection49() {
        return section49;
    }

    public boolean isReady() {
        return ready;
    }

    public void setSection64(String value) {
        if (section64 == null)
            section64 = new StringBuilder();
        section64.setLength(0);
        section64.append(value);
    }

    /**
     * Alias of getSection33 and getManScvngr; all three hand out the section33 buffer.
     */
    public StringBuilder getSection33Buffer() {
        return section33;
    }

    /**
     * indexOne and indexTwo take any int, negatives included, and default to 0.
     */
    public void setIndexOne(int value) {
        indexOne = value;
    }

    public void setSection55(String value) {
        if (section55 == null)
            section55 = new StringBuilder();
        section55.setLength(0);
        section55.append(value);
    }

    public StringBuilder getSection3() {
        return section3;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setSection14(String value) {
        if (section14 == null)
            section14 = new StringBuilder();
        section14.setLength(0);
        section14.append(value);
    }

    public StringBuilder getSection51() {
        return section51;
    }

    /**
     * Takes the same create-once, clear and append steps as the other section setters, just
     * written on one line.
     */
    public void setSection52(String value) {
        if (this.section52 == null) this.section52 = new StringBuilder();
        this.section52.setLength(0);
        this.section52.append(value);
    }

    public void setSection50(String value) {
        if (section50 == null)
            section50 = new StringBuilder();
        section50.setLength(0);
        section50.append(value);
    }

    public StringBuilder getSection48() {
        return section48;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSection43(String value) {
        if (section43 == null)
            section43 = new StringBuilder();
        section43.setLength(0);
        section43.append(value);
    }

    /**
     * Needs setSection5 to have run first, because the field is read without a null check and
     * toString on a null field throws NullPointerException.
     */
    public StringBuilder getSection5() {
        // When AppUtils.isNonEmpty rejects the text, a new buffer holding "Not Provided" comes
        // back. That buffer is not stored, so appending to it leaves section5 as it was, and the
        // next call builds another one.
        return AppUtils.isNonEmpty(this.section5.toString()) ? this.section5 : new StringBuilder("Not Provided");
    }

    public void setSection12(String value) {
        if (section12 == null)
            section12 = new StringBuilder();
        section12.setLength(0);
        section12.append(value);
    }

    public void setSection65(String value) {
        if (section65 == null)
            section65 = new StringBuilder();
        section65.setLength(0);
        section65.append(value);
    }

    public StringBuilder getSection59() {
        return section59;
    }

    public void setSection11(String value) {
        if (section11 == null)
            section11 = new StringBuilder();
        section11.setLength(0);
        section11.append(value);
    }

    /**
     * ready defaults to false, and only this setter changes it.
     */
    public void setReady(boolean value) {
        ready = value;
    }

    public StringBuilder getSection62() {
        return section62;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public void setSection54(String value) {
        if (section54 == null)
            section54 = new StringBuilder();
        section54.setLength(0);
        section54.append(value);
    }

    public StringBuilder getSection53() {
        return section53;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setSection58(String value) {
        if (section58 == null)
            section58 = new StringBuilder();
        section58.setLength(0);
        section58.append(value);
    }

    public StringBuilder getSection6() {
        return section6;
    }

    public void setSection34(String value) {
        if (section34 == null)
            section34 = new StringBuilder();
        section34.setLength(0);
        section34.append(value);
    }

    public void setSection21(String value) {
        if (section21 == null)
            section21 = new StringBuilder();
        section21.setLength(0);
        section21.append(value);
    }

    public StringBuilder getSection61() {
        return section61;
    }

    public void setSection1(String value) {
        if (section1 == null)
            section1 = new StringBuilder();
        section1.setLength(0);
        section1.append(value);
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public StringBuilder getSection35() {
        return section35;
    }

    public void setSection17(String value) {
        if (section17 == null)
            section17 = new StringBuilder();
        section17.setLength(0);
        section17.append(value);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public StringBuilder getSection39() {
        return section39;
    }

    public void setSection16(String value) {
        if (section16 == null)
            section16 = new StringBuilder();
        section16.setLength(0);
        section16.append(value);
    }

    public void setSection31(String value) {
        if (section31 == null)
            section31 = new StringBuilder();
        section31.setLength(0);
        section31.append(value);
    }

    public StringBuilder getSection26() {
        return section26;
    }

    public void setSection8(String value) {
        if (section8 == null)
            section8 = new StringBuilder();
        section8.setLength(0);
        section8.append(value);
    }

    public void setIndexTwo(int value) {
        indexTwo = value;
    }

    public StringBuilder getSection24() {
        return section24;
    }

    public void setSection4(String value) {
        if (section4 == null)
            section4 = new StringBuilder();
        section4.setLength(0);
        section4.append(value);
    }

    public void setEndedAt(long endedAt) {
        this.endedAt = endedAt;
    }

    /**
     * Alias of getSection22 and getOwnFef; all three return the section22 buffer.
     */
    public StringBuilder getSection22Buffer() {
        return section22;
    }

    public void setSection57(String value) {
        if (section57 == null)
            section57 = new StringBuilder();
        section57.setLength(0);
        section57.append(value);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public StringBuilder getSection25() {
        return section25;
    }

    public void setSection66(String value) {
        if (section66 == null)
            section66 = new StringBuilder();
        section66.setLength(0);
        section66.append(value);
    }

    public void setSection37(String value) {
        if (section37 == null)
            section37 = new StringBuilder();
        section37.setLength(0);
        section37.append(value);
    }

    public StringBuilder getSection47() {
        return section47;
    }

    public void setSection45(String value) {
        if (section45 == null)
            section45 = new StringBuilder();
        section45.setLength(0);
        section45.append(value);
    }

    public void setSection29(String value) {
        if (section29 == null)
            section29 = new StringBuilder();
        section29.setLength(0);
        section29.append(value);
    }

    public StringBuilder getSection23() {
        return section23;
    }

    public void setSection2(String value) {
        if (section2 == null)
            section2 = new StringBuilder();
        section2.setLength(0);
        section2.append(value);
    }

    public void setSection27(String value) {
        if (section27 == null)
            section27 = new StringBuilder();
        section27.setLength(0);
        section27.append(value);
    }

    public StringBuilder getSection28() {
        return section28;
    }

    public void setSection67(String value) {
        if (section67 == null)
            section67 = new StringBuilder();
        section67.setLength(0);
        section67.append(value);
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public StringBuilder getSection15() {
        return section15;
    }

    public void setSection63(String value) {
        if (section63 == null)
            section63 = new StringBuilder();
        section63.setLength(0);
        section63.append(value);
    }

    public void setSection44(String value) {
        if (section44 == null)
            section44 = new StringBuilder();
        section44.setLength(0);
        section44.append(value);
    }

    /**
     * getPayItOrPt returns this same section46 buffer, so edits through either getter are seen by
     * both.
     */
    public StringBuilder getSection46() {
        return section46;
    }

    public void setSection7(String value) {
        if (section7 == null)
            section7 = new StringBuilder();
        section7.setLength(0);
        section7.append(value);
    }

    public void setSection36(String value) {
        if (section36 == null)
            section36 = new StringBuilder();
        section36.setLength(0);
        section36.append(value);
    }

    public StringBuilder getSection30() {
        return section30;
    }

    public void setSection56(String value) {
        if (section56 == null)
            section56 = new StringBuilder();
        section56.setLength(0);
        section56.append(value);
    }

    public void setSection38(String value) {
        if (section38 == null)
            section38 = new StringBuilder();
        section38.setLength(0);
        section38.append(value);
    }

    public StringBuilder getSection64() {
        return section64;
    }

    public void setSection41(String value) {
        if (section41 == null)
            section41 = new StringBuilder();
        section41.setLength(0);
        section41.append(value);
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getIndexOne() {
        return indexOne;
    }

    public StringBuilder getSection55() {
        return section55;
    }

    public void setSection42(String value) {
        if (section42 == null)
            section42 = new StringBuilder();
        section42.setLength(0);
        section42.append(value);
    }

    public void setSection40(String value) {
        if (section40 == null)
            section40 = new StringBuilder();
        section40.setLength(0);
        section40.append(value);
    }

    public String getCaption() {
        return this.caption;
    }

    public StringBuilder getSection14() {
        return section14;
    }

    public void setSection32(String value) {
        if (section32 == null)
            section32 = new StringBuilder();
        section32.setLength(0);
        section32.append(value);
    }

    public void setSection10(String value) {
        if (section10 == null)
            section10 = new StringBuilder();
        section10.setLength(0);
        section10.append(value);
    }

    public StringBuilder getSection52() {
        return section52;
    }

    public StringBuilder getSection50() {
        return section50;
    }

    public void setSection60(String value) {
        if (section60 == null)
            section60 = new StringBuilder();
        section60.setLength(0);
        section60.append(value);
    }

    public void setSection13(String value) {
        if (section13 == null)
            section13 = new StringBuilder();
        section13.setLength(0);
        section13.append(value);
    }

    public String getNote() {
        return this.note;
    }

    public StringBuilder getSection43() {
        return section43;
    }

    public void setSection9(String value) {
        if (section9 == null)
            section9 = new StringBuilder();
        section9.setLength(0);
        section9.append(value);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public StringBuilder getSection12() {
        return section12;
    }

    /**
     * setSeccId and setSection65 both fill this buffer, so this getter shows whichever of the two
     * ran last.
     */
    public StringBuilder getSection65() {
        return section65;
    }

    public void setSection18(String value) {
        if (section18 == null)
            section18 = new StringBuilder();
        section18.setLength(0);
        section18.append(value);
    }

    public void setSection20(String value) {
        if (section20 == null)
            section20 = new StringBuilder();
        section20.setLength(0);
        section20.append(value);
    }

    public StringBuilder getSection11() {
        return section11;
    }

    public StringBuilder getSection54() {
        return section54;
    }

    public void setSection49(String value) {
        if (section49 == null)
            section49 = new StringBuilder();
        section49.setLength(0);
        section49.append(value);
    }

    public void setSection19(String value) {
        if (section19 == null)
            section19 = new StringBuilder();
        section19.setLength(0);
        section19.append(value);
    }

    public long getStartedAt() {
        return startedAt;
    }

    public StringBuilder getSection58() {
        return section58;
    }

    public void setSection33(String value) {
        if (section33 == null)
            section33 = new StringBuilder();
        section33.setLength(0);
        section33.append(value);
    }

    public String getHeading() {
        return this.heading;
    }

    public StringBuilder getSection21() {
        return section21;
    }

    public void setSection3(String value) {
        if (section3 == null)
            section3 = new StringBuilder();
        section3.setLength(0);
        section3.append(value);
    }

    public StringBuilder getSection34() {
        return section34;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setSection51(String value) {
        if (section51 == null)
            section51 = new StringBuilder();
        section51.setLength(0);
        section51.append(value);
    }

    public StringBuilder getSection1() {
        return section1;
    }

    public String getTitle() {
        return this.title;
    }

    public void setSection48(String value) {
        if (section48 == null)
            section48 = new StringBuilder();
        section48.setLength(0);
        section48.append(value);
    }

    public StringBuilder getSection17() {
        return section17;
    }

    public StringBuilder getSection31() {
        return section31;
    }

    public void setSection5(String value) {
        if (section5 == null)
            section5 = new StringBuilder();
        section5.setLength(0);
        section5.append(value);
    }

    public StringBuilder getSection16() {
        return section16;
    }

    public int getIndexTwo() {
        return indexTwo;
    }

    public void setSection59(String value) {
        if (section59 == null)
            section59 = new StringBuilder();
        section59.setLength(0);
        section59.append(value);
    }

    public StringBuilder getSection8() {
        return section8;
    }

    public long getEndedAt() {
        return endedAt;
    }

    public void setSection62(String value) {
        if (section62 == null)
            section62 = new StringBuilder();
        section62.setLength(0);
        section62.append(value);
    }

    /**
     * As with getSection5, setSection4 or setFatherName must have run first, since toString is
     * called on the field directly. Example: if AppUtils.isNonEmpty rejects the stored text,
     * getSection4 gives a new "Not Provided" buffer, while getFatherName still gives the stored
     * text and getLastName the stored buffer.
     */
    public StringBuilder getSection4() {
        return AppUtils.isNonEmpty(this.section4.toString()) ? this.section4 : new StringBuilder("Not Provided");
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSection53(String value) {
        if (section53 == null)
            section53 = new StringBuilder();
        section53.setLength(0);
        section53.append(value);
    }

    public StringBuilder getSection57() {
        return section57;
    }

    public StringBuilder getSection37() {
        return section37;
    }

    public void setSection6(String value) {
        if (section6 == null)
            section6 = new StringBuilder();
        section6.setLength(0);
        section6.append(value);
    }

    public StringBuilder getSection66() {
        return section66;
    }

    public StringBuilder getSection29() {
        return section29;
    }

    public void setSection61(String value) {
        if (section61 == null)
            section61 = new StringBuilder();
        section61.setLength(0);
        section61.append(value);
    }

    public StringBuilder getSection45() {
        return section45;
    }

    public StringBuilder getSection27() {
        return section27;
    }

    public void setSection35(String value) {
        if (section35 == null)
            section35 = new StringBuilder();
        section35.setLength(0);
        section35.append(value);
    }

    public StringBuilder getSection2() {
        return section2;
    }

    public String getFooter() {
        return this.footer;
    }

    public void setSection39(String value) {
        if (section39 == null)
            section39 = new StringBuilder();
        section39.setLength(0);
        section39.append(value);
    }

    public StringBuilder getSection67() {
        return section67;
    }

    public StringBuilder getSection44() {
        return section44;
    }

    public void setSection26(String value) {
        if (section26 == null)
            section26 = new StringBuilder();
        section26.setLength(0);
        section26.append(value);
    }

    public StringBuilder getSection63() {
        return section63;
    }

    public StringBuilder getSection36() {
        return section36;
    }

    public void setSection24(String value) {
        if (section24 == null)
            section24 = new StringBuilder();
        section24.setLength(0);
        section24.append(value);
    }

    public StringBuilder getSection7() {
        return section7;
    }

    public StringBuilder getSection38() {
        return section38;
    }

    public void setSection22(String value) {
        if (section22 == null)
            section22 = new StringBuilder();
        section22.setLength(0);
        section22.append(value);
    }

    public StringBuilder getSection56() {
        return section56;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setSection25(String value) {
        if (section25 == null)
            section25 = new StringBuilder();
        section25.setLength(0);
        section25.append(value);
    }

    public StringBuilder getSection41() {
        return section41;
    }

    public StringBuilder getSection40() {
        return section40;
    }

    public void setSection47(String value) {
        if (section47 == null)
            section47 = new StringBuilder();
        section47.setLength(0);
        section47.append(value);
    }

    public StringBuilder getSection42() {
        return section42;
    }

    public StringBuilder getSection10() {
        return section10;
    }

    public void setSection23(String value) {
        if (section23 == null)
            section23 = new StringBuilder();
        section23.setLength(0);
        section23.append(value);
    }

    public StringBuilder getSection32() {
        return section32;
    }

    public StringBuilder getSection13() {
        return section13;
    }

    public void setSection28(String value) {
        if (section28 == null)
            section28 = new StringBuilder();
        section28.setLength(0);
        section28.append(value);
    }

    public StringBuilder getSection60() {
        return section60;
    }

    public String getLabel() {
        return this.label;
    }

    public void setSection15(String value) {
        if (section15 == null)
            section15 = new StringBuilder();
        section15.setLength(0);
        section15.append(value);
    }

    // secc columns as SeccController.queryRows and SeccSyncManager fill them.

    /** fathername, kept in section4 (getSection4 shows it, as getSection5 the mothername) */
    public String getFatherName() {
        // Builds a new String from section4's text, or returns null before any setter has run.
        // Unlike getSection4 it never substitutes "Not Provided", and unlike getLastName its
        // result does not change when section4 is set again later.
        return section4 == null ? null : section4.toString();
    }

    public void setFatherName(String fatherName) {
        // Goes through setSection4, so the buffer is reused, the old text is cleared, and null
        // becomes the text of the word null.
        setSection4(fatherName);
    }

    /** w_3_4whlr_age */
    public String getW34whlrAge() {
        // Reads the one field that both setW34whlrAge and setWheelerAge write.
        return wheelerAge;
    }

    public void setW34whlrAge(String wheelerAge) {
        this.wheelerAge = wheelerAge;
    }

    /**
     * Writes the same field as setW34whlrAge; the two setters can be used in place of each other.
     */
    public void setWheelerAge(String wheelerAge) {
        this.wheelerAge = wheelerAge;
    }

    /** salr_job */
    public String getSalrJob() {
        return salariedJob;
    }

    public void setSalrJob(String salariedJob) {
        this.salariedJob = salariedJob;
    }

    /**
     * Writes the same field as setSalrJob.
     */
    public void setSalariedJob(String salariedJob) {
        this.salariedJob = salariedJob;
    }

    /** secc_id */
    public void setSeccId(String value) {
        // Repeats setSection65's steps on section65, so the two setters cannot hold different
        // values; a call to either overwrites the other's text.
        if (section65 == null)
            section65 = new StringBuilder();
        section65.setLength(0);
        section65.append(value);
    }

    /** fathername: the SECC lists show it between the name and the mothername */
    public StringBuilder getLastName() {
        // Returns the raw section4 buffer that getFatherName reads and setFatherName fills. It is
        // null before any set and never substitutes "Not Provided".
        return section4;
    }

    /** wst_wtr_otlt */
    public StringBuilder getSection20() {
        // Plain read of section20 with no fallback text; it is the same object getSection20Buffer
        // returns.
        return section20;
    }

    /**
     * Third name for section20; a change made through any of the three getters shows in the other
     * two.
     */
    public StringBuilder getWstWtrOtlt() {
        return section20;
    }

    /** own_fef */
    public StringBuilder getSection22() {
        // Same buffer as getSection22Buffer and getOwnFef.
        return section22;
    }

    public StringBuilder getOwnFef() {
        return section22;
    }

    /** man_scvngr */
    public StringBuilder getSection33() {
        // Same buffer as getSection33Buffer and getManScvngr.
        return section33;
    }

    public StringBuilder getManScvngr() {
        return section33;
    }

    /** pay_it_or_pt */
    public StringBuilder getPayItOrPt() {
        // Second getter for section46, sharing the buffer that getSection46 returns and
        // setSection46 fills.
        return section46;
    }

    /** mothername_sl */
    public StringBuilder getSection92() {
        // Reads section59, the same buffer getSection59 returns; the class has no section92 field.
        return section59;
    }
}
