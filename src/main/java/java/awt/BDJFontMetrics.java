/*
 * Answers AWT FontMetrics queries through DxHelper. The constructor fetches the vertical metrics
 * once into final fields. Each width query resolves the font name again and asks DxHelper to
 * measure a string. Byte, char-array and single-char widths are all turned into a String and
 * measured by stringWidth. getFontList supplies the family names for the graphics environment.
 */
package java.awt;

import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.helper.DxHelper;
import com.prinerex.StringUtil;

class BDJFontMetrics extends FontMetrics {
    private static final boolean traceGraphicCommand = DebugConfig.isTraceGraphicCommand();
    static String[] getFontList() {
        return DxHelper.getFontFamilies();
    }
    
    
    private static final int SPACE_BETWEEN_LETTERS_PERCENT = 100;
    final int ascent;
    final int height;
    final int leading;
    final int descent;
    final int maxAscent;
    final int maxDescent;
    final int maxAdvance;
    final int xMin;

    BDJFontMetrics(Font font) {
        super(font);
        
        String familyName = font.getName();
        String resolvedFontName = DxHelper.resolveFontName(familyName);
        // The returned array is read at fixed positions 0 to 7, and the same two false flags and
        // spacing percent are passed by stringWidth and getWidths.
        int[] fontMetrics = DxHelper.getFontMetrics(resolvedFontName, font.getSize(), font.getStyle(), false, false, SPACE_BETWEEN_LETTERS_PERCENT);
         ascent = fontMetrics[0];
         descent = fontMetrics[1];
         leading = fontMetrics[2];
         height = fontMetrics[3];
         maxAscent = fontMetrics[4];
         maxDescent = fontMetrics[5];
         maxAdvance = fontMetrics[6];
         xMin = fontMetrics[7];
    }

    public int bytesWidth(byte[] data, int off, int len) {
        // new String(byte[], int, int) decodes with the platform default charset, so multibyte
        // input yields fewer characters than len.
        return stringWidth(new String(data, off, len));
    }

    public int charsWidth(char[] data, int off, int len) {
        return stringWidth(new String(data, off, len));
    }

    public int charWidth(char ch) {
        // For example, charWidth('A') becomes charsWidth({'A'}, 0, 1) and then stringWidth("A").
        return charsWidth(new char[] { ch }, 0, 1);
    }

    public int getAscent() {
        return ascent;
    }

    public int getDescent() {
        return descent;
    }

    public int getHeight() {
        return height;
    }

    public int getLeading() {
        return leading;
    }

    public int getMaxAdvance() {
        return maxAdvance;
    }

    public int getMaxAscent() {
        return maxAscent;
    }

    public int getMaxDescent() {
        return maxDescent;
    }

    public int[] getWidths() {
        // Only char codes 0 to 255 are covered, with the name resolved once and then 256 separate
        // DxHelper calls.
        int[] rt = new int[256];
        String familyName = font.getName();
        String resolvedFontName = DxHelper.resolveFontName(familyName);
        for (int i = 0; i < 256; i++) {
            rt[i] = DxHelper.getStringWidth(new String(new char[] { (char) i }), resolvedFontName, font.getSize(), font.getStyle(), false, false, SPACE_BETWEEN_LETTERS_PERCENT);
        }
        return rt;
    }

    public int stringWidth(String str) {
        String familyName = font.getName();
        String resolvedFontName = DxHelper.resolveFontName(familyName);
        int rt;
        // The string goes through StringUtil.stripNewlines before DxHelper measures it.
        rt = DxHelper.getStringWidth(StringUtil.stripNewlines(str), resolvedFontName, font.getSize(), font.getStyle(), false, false, SPACE_BETWEEN_LETTERS_PERCENT);
        return rt;
    }

    public String toString() {
        StringBuffer buffer=new StringBuffer();
        buffer.append(this.getClass().getName()).append("[font=").append(font).append(", height=").append(height).append("]");
        return buffer.toString();
    }
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
