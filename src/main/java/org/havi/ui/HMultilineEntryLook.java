package org.havi.ui;

import com.prinerex.StringUtil;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;

public class HMultilineEntryLook extends HSinglelineEntryLook {
    
    /**
     * Keeps the caret's column: the caret's distance from the previous '\n' is added to the start
     * of the requested line. For "ab\ncde" with the caret at 5, line 0 gives 0 + 2 = 2. A column
     * past the end of that line gives the line's end.
     */
    public int getCaretCharPositionForLine(HVisible c, int line) {
        HMultilineEntry entry = (HMultilineEntry) c;
        int[] positions = getSoftLineBreakPositions(c);
        // With no lines, every index is out of range.
        if (line < 0 || line >= positions.length) {
            throw new IllegalArgumentException("illegle line" + line);
        }
        
        int caretPos = entry.getCaretCharPosition();
        // Get the current line's number of characters preceding the cursor.
        String text = entry.getTextContent(128);
        int numberOfPrecedingCharsOnLine = 0;
        while (caretPos > 0 && text.charAt(caretPos - 1) != '\n') {
            caretPos--;
            numberOfPrecedingCharsOnLine++;
        }

        int lineEnd = (line + 1 < positions.length) ? positions[line + 1] - 1 : text.length();
        return Math.min(positions[line] + numberOfPrecedingCharsOnLine, lineEnd);
    }

    
    /**
     * Moves the caret to find the target, then puts it back, so the caller gets the position while
     * the caret stays where it was.
     */
    public int getCaretPositionNextLine(HVisible c) {
        HMultilineEntry entry = (HMultilineEntry) c;
        int oldPos = entry.getCaretCharPosition();
        entry.caretNextLine();
        int newPos = entry.getCaretCharPosition();
        entry.setCaretCharPosition(oldPos);
        return newPos;
    }

    public int getCaretPositionPreviousLine(HVisible c) {
        HMultilineEntry entry = (HMultilineEntry) c;
        int oldPos = entry.getCaretCharPosition();
        entry.caretPreviousLine();
        int newPos = entry.getCaretCharPosition();
        entry.setCaretCharPosition(oldPos);
        return newPos;
    }
    

    /**
     * Returns the start index of each '\n'-separated line, so "ab\ncde" gives [0, 3]. A null
     * component or null text gives an empty array.
     */
    public int[] getSoftLineBreakPositions(HVisible visible) {
        if (visible == null) {
            return new int[0];
        }
        
        String text = visible.getTextContent(128);
        if (text == null) {
            return new int[0];
        }
        
        String[] lineTextes = StringUtil.split(text, '\n');
        int[] lineBeginPos = new int[lineTextes.length];       //每行的开头处的字符索引
        int nextBeginPos = 0;
        
        for(int i=0; i<lineTextes.length; i++) {
            lineBeginPos[i] = nextBeginPos;
            nextBeginPos += (lineTextes[i].length() + 1);       //1表示换行符
        }
        
        return lineBeginPos;
    }

    
    public int[] getVisibleSoftLineBreakPositions(HVisible visible) {
        int[] lineBeginPos = getSoftLineBreakPositions(visible);
        
        Font font = visible.getFont();
        // Metrics come from the component itself, so no Graphics is needed for measuring.
        FontMetrics fm = visible.getFontMetrics(font);
        
        Insets insets = getInsets(visible);
        int h = visible.getHeight() - insets.top - insets.bottom;
        int lineHeight = fm.getHeight();
        // Rounds up so that a partly visible last line still counts: a height of 50 with a line
        // height of 20 gives 3 lines.
        int visibleLine = (h + lineHeight -1) / lineHeight;
        
        
        if(visibleLine < lineBeginPos.length) {
            int[] visibleLinePos = new int[visibleLine];
            System.arraycopy(lineBeginPos, 0, visibleLinePos, 0, visibleLine);
            return visibleLinePos;
        }else {
            return lineBeginPos;
        }
    }
    

}
