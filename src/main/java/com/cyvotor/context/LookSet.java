/*
 * Holds one HAVi look object for each widget kind and state, created eagerly when the set is
 * built, and shared with callers through paired getters and setters that all lock on the set
 * itself. Focus, selected, highlight and slider variants are separate instances, so replacing or
 * changing one slot never touches another. The release method empties every slot at once, after
 * which each getter returns null until a setter stores a new look.
 */
package com.cyvotor.context;

import org.havi.ui.HAnimateLook;
import org.havi.ui.HGraphicLook;
import org.havi.ui.HListGroupLook;
import org.havi.ui.HMultilineEntryLook;
import org.havi.ui.HRangeLook;
import org.havi.ui.HSinglelineEntryLook;
import org.havi.ui.HTextLook;

/**
 * Each LookSet builds its own fresh look objects, so two sets never start out sharing a look
 * instance.
 */
public final class LookSet {

    /**
     * Default look for animations; the focused variant lives in a separate field.
     */
    private HAnimateLook animateLook = new HAnimateLook();
    private HGraphicLook graphicLook = new HGraphicLook();
    /**
     * A second, independent graphic look, so highlighted graphics can be styled apart from
     * ordinary ones.
     */
    private HGraphicLook highlightGraphicLook = new HGraphicLook();
    private HListGroupLook listGroupLook = new HListGroupLook();
    private HMultilineEntryLook multilineEntryLook = new HMultilineEntryLook();
    private HRangeLook rangeLook = new HRangeLook();
    /**
     * Kept apart from rangeLook so sliders can get their own look while other range widgets keep
     * theirs.
     */
    private HRangeLook sliderRangeLook = new HRangeLook();
    private HSinglelineEntryLook singlelineEntryLook = new HSinglelineEntryLook();
    /**
     * The fields from here on hold the focus and selection variants, each a separate instance from
     * its plain counterpart.
     */
    private HAnimateLook animateFocusLook = new HAnimateLook();
    private HGraphicLook graphicFocusLook = new HGraphicLook();
    private HRangeLook rangeFocusLook = new HRangeLook();
    private HTextLook textLook = new HTextLook();
    private HTextLook textFocusLook = new HTextLook();
    private HTextLook textSelectedLook = new HTextLook();
    private HGraphicLook graphicSelectedLook = new HGraphicLook();

    /**
     * The getter returns the stored reference, not a copy, so changes made through it show up for
     * every other caller of the same set.
     */
    public final synchronized HAnimateLook getAnimateLook() {
        return this.animateLook;
    }

    public final synchronized HGraphicLook getGraphicLook() {
        return this.graphicLook;
    }

    public final synchronized HGraphicLook getHighlightGraphicLook() {
        return this.highlightGraphicLook;
    }

    public final synchronized HListGroupLook getListGroupLook() {
        return this.listGroupLook;
    }

    public final synchronized HMultilineEntryLook getMultilineEntryLook() {
        return this.multilineEntryLook;
    }

    public final synchronized HRangeLook getRangeLook() {
        return this.rangeLook;
    }

    public final synchronized HRangeLook getSliderRangeLook() {
        return this.sliderRangeLook;
    }

    public final synchronized HSinglelineEntryLook getSinglelineEntryLook() {
        return this.singlelineEntryLook;
    }

    public final synchronized HAnimateLook getAnimateFocusLook() {
        return this.animateFocusLook;
    }

    public final synchronized HGraphicLook getGraphicFocusLook() {
        return this.graphicFocusLook;
    }

    public final synchronized HRangeLook getRangeFocusLook() {
        return this.rangeFocusLook;
    }

    public final synchronized HTextLook getTextLook() {
        return this.textLook;
    }

    public final synchronized HTextLook getTextFocusLook() {
        return this.textFocusLook;
    }

    public final synchronized HTextLook getTextSelectedLook() {
        return this.textSelectedLook;
    }

    public final synchronized HGraphicLook getGraphicSelectedLook() {
        return this.graphicSelectedLook;
    }

    /**
     * Sets every slot to null without taking the set's lock. From then on each getter returns null
     * until the matching setter runs, so callers that read looks after release must handle null.
     */
    public final void release() {
        this.animateLook = null;
        this.graphicLook = null;
        this.highlightGraphicLook = null;
        this.listGroupLook = null;
        this.multilineEntryLook = null;
        this.rangeLook = null;
        this.sliderRangeLook = null;
        this.singlelineEntryLook = null;
        this.animateFocusLook = null;
        this.graphicFocusLook = null;
        this.rangeFocusLook = null;
        this.textLook = null;
        this.textFocusLook = null;
        this.textSelectedLook = null;
        this.graphicSelectedLook = null;
    }

    /**
     * Replaces the slot under the same lock the getters use, so a getter never sees a partly
     * written slot. Passing null is allowed and simply empties it.
     */
    public final synchronized void setAnimateLook(HAnimateLook look) {
        this.animateLook = look;
    }

    public final synchronized void setGraphicLook(HGraphicLook look) {
        this.graphicLook = look;
    }

    public final synchronized void setHighlightGraphicLook(HGraphicLook look) {
        this.highlightGraphicLook = look;
    }

    public final synchronized void setListGroupLook(HListGroupLook look) {
        this.listGroupLook = look;
    }

    public final synchronized void setMultilineEntryLook(HMultilineEntryLook look) {
        this.multilineEntryLook = look;
    }

    public final synchronized void setRangeLook(HRangeLook look) {
        this.rangeLook = look;
    }

    public final synchronized void setSliderRangeLook(HRangeLook look) {
        this.sliderRangeLook = look;
    }

    public final synchronized void setSinglelineEntryLook(HSinglelineEntryLook look) {
        this.singlelineEntryLook = look;
    }

    public final synchronized void setAnimateFocusLook(HAnimateLook look) {
        this.animateFocusLook = look;
    }

    public final synchronized void setGraphicFocusLook(HGraphicLook look) {
        this.graphicFocusLook = look;
    }

    public final synchronized void setRangeFocusLook(HRangeLook look) {
        this.rangeFocusLook = look;
    }

    public final synchronized void setTextLook(HTextLook look) {
        this.textLook = look;
    }

    public final synchronized void setTextFocusLook(HTextLook look) {
        this.textFocusLook = look;
    }

    public final synchronized void setTextSelectedLook(HTextLook look) {
        this.textSelectedLook = look;
    }

    public final synchronized void setGraphicSelectedLook(HGraphicLook look) {
        this.graphicSelectedLook = look;
    }
}
