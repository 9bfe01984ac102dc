/*
 * Lays out and draws a string inside an HVisible for the HTextLayoutManager interface. render
 * hands the text to MarkedUpLine.parseLines, which splits it at CR, LF or CRLF and strips the
 * escape-introduced markup into records for each line. If wrapping is on, render breaks long lines
 * at whitespace to the available width. It then drops lines that do not fit vertically, trims
 * lines that are still too wide through fitLine and truncateLine, and places each line by the
 * alignment fields before passing it to drawLine. Alignment, spacing, insets and listeners are
 * instance state kept by validating setters. After drawing, each registered TextOverflowListener
 * is told whether text was cut horizontally, vertically or both.
 */
package org.dvb.ui;

import com.prinerex.Assert;
import com.prinerex.Logger2;
import com.prinerex.StringUtil;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.havi.ui.HTextLayoutManager;
import org.havi.ui.HVisible;

public class DVBTextLayoutManager implements HTextLayoutManager {
    /**
     * Indicates the constraint that the text should be anchored at the
     * start corner for the horizontal orientation.
     */
    public static final int HORIZONTAL_START_ALIGN = 1;
    /**
     * Indicates the constraint that the text should be anchored at the
     * end corner for the horizontal orientation.
     */
    public static final int HORIZONTAL_END_ALIGN = 2;
    /**
     * Indicates the constraint that the text should be anchored at the
     * center corner for the horizontal orientation.
     */
    public static final int HORIZONTAL_CENTER = 3;
    /**
     * Indicates the constraint that the text should be anchored at the
     * start corner for the vertical orientation.
     */
    public static final int VERTICAL_START_ALIGN = 4;
    /**
     * Indicates the constraint that the text should be anchored at the
     * end corner for the vertical orientation.
     */
    public static final int VERTICAL_END_ALIGN = 5;
    /**
     * Indicates the constraint that the text should be anchored at the
     * center corner for the vertical orientation.
     */
    public static final int VERTICAL_CENTER = 6;
    /**
     * Indicates the constraint that a single line of text should be
     * laid out from left to right.
     */
    public static final int LINE_ORIENTATION_HORIZONTAL = 10;
    /**
     * Indicates the constraint that a single line of text should be
     * laid out from top to bottom.
     */
    public static final int LINE_ORIENTATION_VERTICAL = 11;
    /**
     * Indicates the constraint that the start corner should be the
     * upper-left corner of the text area.
     */
    public static final int START_CORNER_UPPER_LEFT = 20;
    /**
     * Indicates the constraint that the start corner should be the
     * upper-right corner of the text area.
     */
    public static final int START_CORNER_UPPER_RIGHT = 21;
    /**
     * Indicates the constraint that the start corner should be the
     * lower-left corner of the text area.
     */
    public static final int START_CORNER_LOWER_LEFT = 22;
    /**
     * Indicates the constraint that the start corner should be the
     * lower-right corner of the text area.
     */
    public static final int START_CORNER_LOWER_RIGHT = 23;

    /**
     * Holds one line's characters and its markup records. Characters and markups are appended
     * until finishLine, which the getters call lazily, freezes the text and packs the markup into
     * m_markup and m_markupidx. After that, appendChar and appendMarkup throw
     * IllegalStateException.
     */
    private static class MarkedUpLine {
        /**
         * One markup with an id, parameter bytes and positions. A start markup records startPos
         * and keeps endPos at -1 while it is open. An end markup records endPos.
         */
        private static class MarkUp {
            /**
             * End ids are 0x60 to 0x7e inclusive. parseLines accepts an end id only when it equals
             * the innermost open start id plus 0x20, so start 0x41 is closed by 0x61.
             */
            public static boolean isEndMarkup(char c) {
                if (0x60 <= c && c <= 0x7e)
                    return true;
                return false;
            }

            /**
             * Start ids are 0x40 to 0x5e inclusive, which is exactly 0x20 below the end range.
             */
            public static boolean isStartMarkup(char c) {
                if (0x40 <= c && c <= 0x5e)
                    return true;
                return false;
            }

            char        m_id;
            byte        m_parameters[];
            private int startPos;
            private int endPos;

            /**
             * Used by subline to copy a markup into a slice beginning at start, with positions
             * made relative to that start. A start before the slice clamps to 0, and an end is
             * capped at len - start, where subline passes the slice end as len. Example: a markup
             * spanning 3 to 10, sliced with start 5 and end 8, gets startPos 0 and endPos min(5,
             * 3) = 3. The value -1 keeps meaning unset.
             */
            public MarkUp(MarkUp m, int start, int len) {
                m_id = m.m_id;
                m_parameters = m.m_parameters;
                if (m.startPos == -1) {
                    startPos = -1;
                } else {
                    startPos = Math.max(m.startPos - start, 0);
                }
                if (m.endPos == -1) {
                    endPos = -1;
                } else {
                    endPos = Math.min(m.endPos - start, len - start);
                }
            }

            /**
             * The position becomes startPos for a start id and endPos otherwise. The other
             * position stays -1.
             */
            public MarkUp(int pos, char id, byte[] params) {
                m_id = id;
                m_parameters = params;
                if (isStartMarkup(id)) {
                    this.startPos = pos;
                    this.endPos = -1;
                } else {
                    this.startPos = -1;
                    this.endPos = pos;
                }
            }

            /**
             * Returns the position of the markup's own id. finishLine uses it as the index into
             * m_markupidx.
             */
            public int getPos() {
                if (this.isStartMarkup()) {
                    return startPos;
                } else {
                    return endPos;
                }
            }

            /**
             * Tests for overlap with the half-open range [start, end). A markup with no end
             * (endPos -1) counts as running to the end of the line.
             */
            public boolean isContained(int start, int end) {
                if (this.startPos >= end)
                    return false;
                if (this.endPos != -1 && start >= this.endPos) {
                    return false;
                }
                return true;
            }

            public boolean isEndMarkup() {
                return isEndMarkup(this.m_id);
            }

            public boolean isStartMarkup() {
                return isStartMarkup(this.m_id);
            }

            public void setEndpos(int endpos) {
                this.endPos = endpos;
            }

            public void setStartpos(int startpos) {
                this.startPos = startpos;
            }
        }

        /**
         * Scans s one char at a time. Character 0x1b starts a markup: the next char is the id. A
         * matching end id pops the stack of open markups, while a non-matching end id is ignored.
         * A start id is followed by a count char and that many chars, each kept as its low 8 bits
         * as parameter bytes. An escape sequence cut short makes charAt throw; this is caught and
         * logged, and the lines built so far are kept.
         */
        private static MarkedUpLine[] parseLines(DVBTextLayoutManager man,
                                                 String s) {
            final int slen = s.length();
            int curpos = 0;
            boolean eolFlag = false;
            LinkedList retval = new LinkedList();
            // Stack of open start markups, at most 256 deep. A deeper nesting throws
            // ArrayIndexOutOfBoundsException, which the IndexOutOfBoundsException handler below
            // also catches.
            MarkUp[] markups = new MarkUp[256];
            int curMark = 0;
            MarkedUpLine curline = new MarkedUpLine();
            try {
                while (curpos < slen) {
                    char c = s.charAt(curpos++);
                    if (c == '\r') {
                        // A CR followed by LF is consumed as a single break, so CRLF yields one
                        // line, not two.
                        if (curpos < slen && s.charAt(curpos) == '\n')
                            curpos++;
                        eolFlag = true;
                    } else if (c == '\n') {
                        eolFlag = true;
                    } else if (0x1b == c) {
                        char markup = s.charAt(curpos++);
                        if (MarkUp.isEndMarkup(markup)) {
                            if (0 != curMark
                                    && markups[curMark - 1].m_id + 0x20 == markup) {
                                curMark--;
                                curline.appendMarkup(markup, null);
                                markups[curMark] = null;
                            }
                        } else if (MarkUp.isStartMarkup(markup)) {
                            // The count is a char, so up to 65535 parameter chars can follow.
                            final char len = s.charAt(curpos++);
                            final byte[] params = new byte[len];
                            for (int i = 0; i < len; i++) {
                                params[i] = (byte) s.charAt(curpos++);
                            }
                            // This stack entry only keeps the id and parameters for reopening on
                            // later lines; appendMarkup records the real position in the line.
                            markups[curMark] = new MarkUp(0, markup, params);
                            curline.appendMarkup(markup, params);
                            curMark++;
                        }
                    } else if (0x1c <= c && c <= 0x1f) {
                        // control characters 0x1c..0x1f are skipped
                    } else if ((c == '\t')
                               && (man.getHorizontalAlign() != HORIZONTAL_START_ALIGN)) {
                        // Outside start alignment a tab becomes a space. With start alignment the
                        // tab is kept so drawLine can expand it to a tab stop.
                        c = ' ';
                        curline.appendChar(c);
                    } else {
                        curline.appendChar(c);
                    }
                    // The new line reopens every markup still on the stack, in stack order, at
                    // position 0, so a markup spanning a line break applies to both lines.
                    if (eolFlag) {
                        eolFlag = false;
                        retval.add(curline);
                        curline = new MarkedUpLine();
                        for (int i = 0; i < curMark; i++) {
                            curline.appendMarkup(markups[i].m_id,
                                                 markups[i].m_parameters);
                        }
                    }

                }
            } catch (IndexOutOfBoundsException err) {
                Logger2.error("malform makrup string: " + s);
                Logger2.printStackTrace(err.getStackTrace());
            }
            // The last line is always added, so an empty string gives one empty line and a
            // trailing newline gives a trailing empty line.
            retval.add(curline);
            MarkedUpLine[] arres = new MarkedUpLine[retval.size()];
            for (int i = 0; i < arres.length; i++) {
                arres[i] = (MarkedUpLine) retval.get(i);
            }
            return arres;
        }

        /**
         * Character count, kept equal to buffer.length(). It is the position given to each markup
         * appended next.
         */
        private int                length     = 0;
        /**
         * Every MarkUp of the line in append order, with end markups included.
         */
        private ArrayList          markups;
        private StringBuffer       buffer;
        private String             text;
        /**
         * Unclosed start markups. appendMarkup pops the newest one to pair it with an end markup.
         */
        private LinkedList         openMarkups;
        boolean                    m_isFinished = false;
        /**
         * Packed markup bytes built by finishLine, or null when the line has no markup.
         */
        byte                       m_markup[];
        /**
         * For each position 0..length, the offset of that position's count byte in m_markup, or -1
         * when no markup sits there.
         */
        int                        m_markupidx[];

        public MarkedUpLine() {
            markups = new ArrayList();
            buffer = new StringBuffer();
            openMarkups = new LinkedList();
        }

        public void appendChar(char c) {
            if (m_isFinished)
                throw new IllegalStateException();
            buffer.append(c);
            length++;
        }

        /**
         * Whether parameters is null decides the kind, not the id: non-null opens a markup, null
         * closes the newest open one. parseLines passes null only after confirming a matching open
         * markup. An empty stack would make removeLast throw NoSuchElementException. The end
         * record copies the start position of the markup it closes.
         */
        public void appendMarkup(char id, byte[] parameters) {
            if (m_isFinished)
                throw new IllegalStateException();
            MarkUp m = new MarkUp(length, id, parameters);
            if (parameters != null) {
                openMarkups.addLast(m);
            } else {
                MarkUp o = (MarkUp) openMarkups.removeLast();
                o.setEndpos(length);
                m.setStartpos(o.startPos);
            }
            markups.add(m);
        }

        /**
         * Safe to call repeatedly, because only the first call does any work.
         */
        public void finishLine() {
            if (m_isFinished)
                return;
            m_isFinished = true;
            text = buffer.toString();
            if (markups.size() == 0) {
                m_markupidx = null;
                m_markup = null;
                return;
            }
            // Has length + 1 slots because an end markup can sit after the last char.
            m_markupidx = new int[length + 1];
            for (int i = 0; i <= length; i++) {
                m_markupidx[i] = -1;
            }
            int nextfreemarkuppos = 0;
            // Each markup needs at most a count byte, an id byte, a length byte and its parameter
            // bytes.
            int markupbytes = 0;
            for (int i = 0; i < markups.size(); i++) {
                MarkUp mk = (MarkUp) markups.get(i);
                markupbytes += 3 + (mk.m_parameters == null ? 0 : mk.m_parameters.length);
            }
            m_markup = new byte[markupbytes];
            // At each position, the first markup writes a count byte, and every markup there
            // increments it. Each markup then writes its id, a parameter length and the
            // parameters. Example: "ab" with start 0x41 at 0 and one parameter p, and end 0x61 at
            // 2, gives idx [0,-1,4] and bytes [1,0x41,1,p,1,0x61,0].
            for (int i = 0; i < markups.size(); i++) {
                MarkUp m = (MarkUp) markups.get(i);
                if (m_markupidx[m.getPos()] == -1) {
                    m_markupidx[m.getPos()] = nextfreemarkuppos;
                    m_markup[nextfreemarkuppos++] = 0;
                }
                m_markup[m_markupidx[m.getPos()]]++;
                m_markup[nextfreemarkuppos++] = (byte) m.m_id;
                if (m.m_parameters == null) {
                    m_markup[nextfreemarkuppos++] = 0;
                } else {
                    m_markup[nextfreemarkuppos++] = (byte) m.m_parameters.length;
                    for (int j = 0; j < m.m_parameters.length; j++) {
                        m_markup[nextfreemarkuppos++] = m.m_parameters[j];
                    }
                }
            }
        }

        public byte[] getMarkup() {
            finishLine();
            return m_markup;
        }

        public int[] getMarkupIdx() {
            finishLine();
            return m_markupidx;
        }

        public String getString() {
            finishLine();
            return text;
        }

        /**
         * Slice from start to the end of the buffer.
         */
        public MarkedUpLine subline(int start) {
            return subline(start, buffer.length());
        }

        /**
         * Builds a new, unfinished line holding chars [start, end) and shifted copies of the
         * overlapping markups. The copies go straight into markups, bypassing openMarkups. It
         * reads buffer, so it also works on a finished line.
         */
        public MarkedUpLine subline(int start, int end) {
            MarkedUpLine retval = new MarkedUpLine();
            for (int i = 0; i < markups.size(); i++) {
                MarkUp currentMarkup = (MarkUp) markups.get(i);
                if (currentMarkup.isContained(start, end)) {
                    MarkUp subMarkup = new MarkUp(currentMarkup, start, end);
                    retval.markups.add(subMarkup);
                }
            }
            retval.buffer = new StringBuffer(buffer.substring(start, end));
            retval.length = retval.buffer.length();
            return retval;
        }

    }

    private boolean                    textWrapping;
    private int                        horizontalAlign;
    private int                        verticalAlign;
    private int                        letterSpace;
    private int                        lineSpace;
    private int                        horizontalTabSpacing;
    /**
     * Extra margins added to those passed to render. getInsets returns this same object, so
     * changing it affects later renders.
     */
    private Insets                     insets     = new Insets(0, 0, 0, 0);
    private int                        lineOrientation;
    private int                        startCorner;
    /**
     * Listener registry. addTextOverflowListener keeps each listener at most once, using equals.
     */
    private List                       textOverflowListeners = new LinkedList();

    /**
     * Defaults are start alignment both ways, upper-left corner and wrapping on. A line space of
     * -1 is derived from the font at render time, letter space is 0, and tab stops are every 56
     * pixels.
     */
    public DVBTextLayoutManager() {
        this(HORIZONTAL_START_ALIGN, 
        VERTICAL_START_ALIGN,
        LINE_ORIENTATION_HORIZONTAL, 
        START_CORNER_UPPER_LEFT, 
        true, 
        -1, 
        0,
                56);
    }

    /**
     * Each setter validates its value, so an unknown constant makes this constructor throw
     * IllegalArgumentException.
     */
    public DVBTextLayoutManager(int horzAlign, int vertAlign,
            int lineOrient, int startCorner, boolean textWrap,
            int lineSpace, int letterSpace, int horizTabSpace) {
        setHorizontalAlign(horzAlign);
        setVerticalAlign(vertAlign);
        setLineOrientation(lineOrient);
        setStartCorner(startCorner);
        setTextWrapping(textWrap);
        setLineSpace(lineSpace);
        setLetterSpace(letterSpace);
        setHorizontalTabSpacing(horizTabSpace);
    }
     public void addTextOverflowListener(TextOverflowListener l) {
         if (!this.textOverflowListeners.contains(l)) {
             this.textOverflowListeners.add(l);
         }
     }
     public int getHorizontalAlign() {
         return this.horizontalAlign;
     }
     public int getHorizontalTabSpacing() {
         return this.horizontalTabSpacing;
     }
     public Insets getInsets() {
         return this.insets;
     }
     public int getLetterSpace() {
         return this.letterSpace;
     }
     public int getLineOrientation() {
         return this.lineOrientation;
     }
     public int getLineSpace() {
         return this.lineSpace;
     }
     public int getStartCorner() {
         return this.startCorner;
     }
     public boolean getTextWrapping() {
         return this.textWrapping;
     }
     public int getVerticalAlign() {
         return this.verticalAlign;
     }
     public void removeTextOverflowListener(TextOverflowListener l) {
         this.textOverflowListeners.remove(l);
     }
     /**
      * Each margin is the manager's own inset plus the matching inset passed in, when that is not
      * null. Example: own left 5 plus passed left 10 gives 15.
      */
     public void render(String text, Graphics g, HVisible c, Insets i) {
         if (text == null)
             return;
         int extraMarginLeft = 0;
         int extraMarginRight = 0;
         int extraMarginTop = 0;
         int extraMarginBottom = 0;
         extraMarginLeft += this.insets.left;
         extraMarginRight += this.insets.right;
         extraMarginTop += this.insets.top;
         extraMarginBottom += this.insets.bottom;
         if (i != null) {
             extraMarginLeft += i.left;
             extraMarginRight += i.right;
             extraMarginTop += i.top;
             extraMarginBottom += i.bottom;
         }
         int oLineSpace = lineSpace;
         // -1 means font size plus 7 pixels between baselines, so a 24-point font gives 31.
         if (oLineSpace == -1) {
             oLineSpace = c.getFont().getSize() + 7;
         }
         FontMetrics m = g.getFontMetrics(c.getFont());
         // lineHeight is used only for the block height rowwidth in vertical centering.
         int lineHeight = m.getAscent() + Math.abs(m.getDescent()) + m.getLeading();
         int maxHeightOnLine = Math.abs(m.getMaxAscent());
         int maxDepthOnLine = Math.abs(m.getMaxDescent());
         int extraSpaceLeft = 0;
         int extraSpaceRight = 0;
         extraSpaceLeft = Math.max(extraSpaceLeft, 0);
         // Width available for one line. Example: component width 200 with a left and right margin
         // of 10 each gives 180.
         int maxLineLen = c.getWidth() - extraMarginLeft - extraMarginRight - extraSpaceLeft;
         MarkedUpLine[] torender = MarkedUpLine.parseLines(this, text);
         // Lines that fit are kept whole; wider lines are broken into sublines.
         if (textWrapping) {
             LinkedList tempRender = new LinkedList();
             for (int i2 = 0; i2 < torender.length; i2++) {
                 if (m.stringWidth(torender[i2].getString()) <= maxLineLen) {
                     tempRender.add(torender[i2]);
                 } else {
                     int llstart = 0;
                     int currentPos = 1;
                     int lastIdealBreak = -1;
                     boolean breakRequested = false;
                     MarkedUpLine ml = torender[i2];
                     String s = ml.getString();
                     // Break candidates are whitespace that follows a non-whitespace char, and the
                     // end of the line. The line is cut at the last candidate that still fit. If
                     // none fit, it is cut at the current candidate and stays too wide, so fitLine
                     // trims it later.
                     while (currentPos <= s.length()) {
                         // A position is a break candidate at the end of the line, or at
                         // whitespace directly after a non-whitespace char. Example: "aaa bbb ccc"
                         // where only "aaa bbb" fits. The candidates are 3, 7 and 11. At 11 the
                         // width overflows, so the cut is made at 7. The whitespace is then
                         // skipped, the next part starts at 8, and the remainder "ccc" is added
                         // after the loop.
                         breakRequested = false;
                         if (currentPos == s.length() || Character.isWhitespace(s.charAt(currentPos))
                                 && !Character.isWhitespace(s
                                         .charAt(currentPos - 1))) {
                             breakRequested = true;
                         }
                         if (breakRequested) {
                             int neededSpace = m.stringWidth(s.substring(                 llstart, 
                                     currentPos));
                             if (neededSpace <= maxLineLen) {
                                 lastIdealBreak = currentPos;
                             }
                             if (neededSpace > maxLineLen) {
                                 if (lastIdealBreak == -1) {
                                     tempRender.add(ml.subline(llstart,
                                             currentPos));
                                 } else {
                                     tempRender.add(ml.subline(llstart,
                                             lastIdealBreak));
                                     // Rewinding to the last fitting break means the chars after
                                     // it are scanned again as the start of the next part.
                                     currentPos = lastIdealBreak;
                                 }
                                 lastIdealBreak = -1;
                                 currentPos++;
                                 // Leading whitespace after a cut is dropped so that no wrapped
                                 // line starts with it.
                                 while ((currentPos < s.length())
                                         && Character.isWhitespace(s
                                                 .charAt(currentPos))) {
                                     currentPos++;
                                 }
                                 llstart = currentPos;
                             }
                         }
                         currentPos++;
                     }
                     // Adds whatever follows the last cut. If the last cut was at the very end,
                     // nothing is added.
                     if (llstart < s.length()) {
                         tempRender.add(ml.subline(llstart));
                     }
                 }
             }
             torender = new MarkedUpLine[tempRender.size()];
             for (int i2 = 0; i2 < torender.length; i2++) {
                 torender[i2] = (MarkedUpLine) tempRender.get(i2);
             }
         }
         Font font = c.getFont(); 
         g.setFont(font);
         g.setColor(c.getForeground());
         boolean needSpaceNotification = false;
         boolean needLineNotification = false;
         int vertSpace = c.getHeight() - (extraMarginTop + extraMarginBottom);
         int maxToRender = 0;
         // With line space 0, every line shares one baseline, so either all lines fit or none do.
         // Otherwise the first line needs maxAscent + maxDescent and each further line needs
         // oLineSpace. Example: vertSpace 100, ascent plus descent 20 and spacing 31 give 80 / 31
         // + 1 = 3 lines.
         if (oLineSpace == 0) {
             if (vertSpace >= (maxHeightOnLine + maxDepthOnLine)) {
                 maxToRender = torender.length;
             } else {
                 maxToRender = 0;
             }
         } else {
             maxToRender = (vertSpace - (maxHeightOnLine + maxDepthOnLine))
                     / oLineSpace + 1;
         }
         // Start and center alignment keep the first lines; end alignment keeps the last ones.
         if (torender.length > maxToRender) {
             needLineNotification = true;
             if (verticalAlign == VERTICAL_START_ALIGN
                     || verticalAlign == VERTICAL_CENTER) {
                 MarkedUpLine rem[] = new MarkedUpLine[maxToRender];
                 System.arraycopy(torender, 0, rem, 0, rem.length); 
                 torender = rem;
             } else {    
                 MarkedUpLine rem[] = new MarkedUpLine[maxToRender];
                 System.arraycopy(torender, torender.length - rem.length, rem, 0,
                         rem.length); 
                 torender = rem;
             }
         }
         // Height of the whole block. Example: 3 lines, spacing 31 and lineHeight 22 give 84.
         final int rowwidth = (torender.length - 1) * oLineSpace + lineHeight;
         for (int i2 = 0; i2 < torender.length; i2++) {
             int xpos = 0;
             int ypos = 0;
             MarkedUpLine ml = torender[i2];
             int stringWidth = m.stringWidth(ml.getString());
             // A line is still too wide when wrapping is off or a single word exceeds the width.
             // It is trimmed to the most chars that fit.
             if (stringWidth > maxLineLen) {
                 needSpaceNotification = true;
                 ml = fitLine(m, maxLineLen, ml);
                 stringWidth = m.stringWidth(ml.getString());
             }
             // An empty line draws nothing but still takes its slot, because ypos is computed from
             // i2.
             if (ml.getString().length() == 0)
                 continue; 
             if (horizontalAlign == HORIZONTAL_CENTER) {
                 xpos = extraMarginLeft + extraSpaceLeft + ((maxLineLen
                         - stringWidth) / 2);
             } else if (horizontalAlign == HORIZONTAL_START_ALIGN) {
                 xpos = extraMarginLeft + extraSpaceLeft;
             } else if (horizontalAlign == HORIZONTAL_END_ALIGN) {
                 // The right edge of the text sits at the right margin.
                 xpos = c.getWidth() - stringWidth - extraMarginRight;
             }
             // Each y value is a baseline. Start alignment puts the first baseline maxAscent below
             // the top margin. End alignment puts the last baseline maxDescent above the bottom
             // margin. Center alignment splits the space left over by rowwidth evenly above and
             // below.
             if (verticalAlign == VERTICAL_CENTER) {
                 ypos = extraMarginTop + (c.getHeight()             - extraMarginTop
                         - extraMarginBottom - rowwidth)            / 2
                        + maxHeightOnLine 
                        + i2 * oLineSpace;
             } else if (verticalAlign == VERTICAL_START_ALIGN) {
                 ypos = extraMarginTop + i2 * oLineSpace + maxHeightOnLine;
             } else if (verticalAlign == VERTICAL_END_ALIGN) {
                 ypos = c.getHeight() - extraMarginBottom
                        - (torender.length - i2 - 1) * oLineSpace - maxDepthOnLine;
             }
             drawLine(g, ml, xpos, ypos); 
         }
         // Listeners are called only after every line is drawn. The first flag means a line was
         // trimmed horizontally; the second means whole lines were dropped.
         if (needSpaceNotification || needLineNotification) {
             Iterator i2 = textOverflowListeners.iterator();
             while (i2.hasNext()) {
                 TextOverflowListener l = (TextOverflowListener) i2.next();
                 l.notifyTextOverflow(text, c, needSpaceNotification,
                         needLineNotification);
             }
         }
     }
    public void setHorizontalAlign(int align) {
        if (align != HORIZONTAL_CENTER && align != HORIZONTAL_END_ALIGN
                && align != HORIZONTAL_START_ALIGN) {
            throw new IllegalArgumentException("unknown horizontal alignment");
        } else {
            this.horizontalAlign = align;
        }
    }
    public void setHorizontalTabSpacing(int tabSpace) {
        this.horizontalTabSpacing = tabSpace;
    }
    public void setInsets(Insets newInsets) {
        if (newInsets == null) {
            throw new IllegalArgumentException("insets is null"); 
        } else {
            this.insets = newInsets;
        }
    }
    public void setLetterSpace(int letterSpace) {
        this.letterSpace = letterSpace;
    }
    public void setLineOrientation(int lineOrientation) {
        if (lineOrientation != LINE_ORIENTATION_HORIZONTAL
                && lineOrientation != LINE_ORIENTATION_VERTICAL) {
            throw new IllegalArgumentException("unknown line orientation");
        } else {
            this.lineOrientation = lineOrientation;
        }
    }
    /**
     * -1 is the font-derived setting; any other value must be in 0..1023.
     */
    public void setLineSpace(int lineSpace) {
        if (lineSpace == -1) {
            this.lineSpace = -1;
        } else {
            if (lineSpace < 0 || lineSpace >= 1024) { 
                throw new IllegalArgumentException("invalid line space value: " + lineSpace);
            } else {
                this.lineSpace = lineSpace;
            }
        }
    }
    public void setStartCorner(int startCorner) {
        if (startCorner != START_CORNER_LOWER_LEFT
                && startCorner != START_CORNER_LOWER_RIGHT
                && startCorner != START_CORNER_UPPER_LEFT
                && startCorner != START_CORNER_UPPER_RIGHT) {
            throw new IllegalArgumentException("unknown start corner option");
        } else {
            this.startCorner = startCorner;
        }
    }
    public void setTextWrapping(boolean wrap) {
        this.textWrapping = wrap;
    }
    public void setVerticalAlign(int align) {
        if (align != VERTICAL_CENTER && align != VERTICAL_END_ALIGN
                && align != VERTICAL_START_ALIGN) {
            throw new IllegalArgumentException("unknown vertical alignment");
        } else {
            this.verticalAlign = align;
        }
    }
    /**
     * Keeps maxLen chars chosen by the alignment: the middle for center, the head for start and
     * the tail for end. Example center: length 10 and maxLen 5 give mid 5 and subline(3, 8).
     * setHorizontalAlign admits only these three values, so the last branch is not reached.
     */
    private MarkedUpLine truncateLine(MarkedUpLine l, int maxLen) {
        String str = l.getString();
        if (horizontalAlign == HORIZONTAL_CENTER) {
            final int mid = str.length() / 2;
            return l.subline(mid - (maxLen / 2), mid + maxLen - (maxLen / 2));
        } else if (horizontalAlign == HORIZONTAL_START_ALIGN) {
            return l.subline(0, maxLen);
        } else if (horizontalAlign == HORIZONTAL_END_ALIGN) {
            return l.subline(str.length() - maxLen);
        } else {
            Assert.assertTrue(false);
            return null;
        }
    }
    private void drawLine(Graphics g, MarkedUpLine l, int x, int y) {
        final String s = l.getString();
        final int[] idx = l.getMarkupIdx();
        final byte[] markup = l.getMarkup();
        // Only start alignment can still contain tabs. Each tab-separated segment is drawn, and
        // the next one starts at the tab stop after the segment's width plus one space. Example
        // with spacing 56: widths 30 + 5 = 35 give 0 + 56 = 56, and 60 + 5 = 65 give 56 + 56 =
        // 112.
        if (horizontalAlign == HORIZONTAL_START_ALIGN) {
            int offset = 0;
            String[] dests = StringUtil.split(s, '\t');
            FontMetrics m = g.getFontMetrics();
            for (int i = 0; i < dests.length; i++) {
                g.drawString(dests[i], x + offset, y);
                offset += m.stringWidth(dests[i]) + m.charWidth(' ');
                offset = ((offset / horizontalTabSpacing) * horizontalTabSpacing)
                         + horizontalTabSpacing;
            }
        } else {
            g.drawString(s, x, y);
        }
    }
    /**
     * Binary search for the largest char count whose truncated line fits. lowerbound always fits,
     * since 0 chars trivially does, and upperbound starts at the full length, which render calls
     * this only for because it is too wide. Example for length 10: 5 fits, 7 does not, 6 fits, so
     * 6 chars are kept.
     */
    private MarkedUpLine fitLine(FontMetrics m, int maxLen, MarkedUpLine l) {
        // special case:
        // one single letter is, by itself, beyond the border
        // we cannot render it and return an empty string.
        int lowerbound = 0;
        int upperbound = l.getString().length();
        while (lowerbound + 1 < upperbound) {
            int middle = (lowerbound + upperbound) / 2;
            int linewidth = m.stringWidth(truncateLine(l, middle)
                    .getString());
            if (linewidth > maxLen) {
                upperbound = middle;
            } else {
                lowerbound = middle;
            }
        }
        return truncateLine(l, lowerbound);
    }
}
