/*
 * Draws the text and caret of single-line and multi-line entry widgets. Multi-line content is
 * split at newlines, and the lines are centered vertically as a block and drawn from a left offset
 * of 2 plus the left inset, masked with the echo character when one is set. The caret is a
 * vertical line one line-height tall, placed by measuring the text before it on its line. Its
 * color is derived from the background and differs between focused edit mode and every other
 * state.
 */
package org.havi.ui;

import com.prinerex.StringUtil;
import com.ralvavia.DefaultLook;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class HSinglelineEntryLook extends DefaultLook implements HExtendedLook {
	public void renderVisible(Graphics graphics, HVisible visible,
			int subLength) {
		String []strings= null;
		Dimension dimension = null;
		FontMetrics metrics;
		int lineLeading = 0;
		int caretPosition = 0;
		int horizontalOffset = 2;
		int verticalOffset = 0;

		if (visible == null
				|| !(visible instanceof HSinglelineEntry || visible instanceof HMultilineEntry)) {
			return;
		}

		horizontalOffset += getInsets(visible).left;
		String content = visible.getTextContent(subLength);
		graphics.setColor(visible.getForeground());

		// Null or empty content draws nothing, not even the caret.
		if (content == null || content.length() <= 0) {
			return;
		}

		if (visible instanceof HMultilineEntry) {
			strings = StringUtil.split(content, '\n');
		} else {
			strings = new String[1];
			strings[0] = content;
		}

		if (strings.length == 0) {
			return;
		}
		
		metrics = graphics.getFontMetrics(visible.getFont());
		lineLeading = metrics.getHeight();

		// center all lines vertically
		verticalOffset +=
			((dimension = visible.getSize()).height - lineLeading *
			strings.length) / 2;
		
		if(getInsets(visible) != null) {
			verticalOffset-=getInsets(visible).top;
		}

		for (int i = 0; i < strings.length; i++) {
			verticalOffset += lineLeading;
			if (((HSinglelineEntry) visible).echoCharIsSet()) {
				char echoChar =
					((HSinglelineEntry) visible).getEchoChar();
				char[] chars = new char[strings[i].length()];
				for (int j = 0; j < chars.length; j++) {
					chars[j] = echoChar;
				}
				strings[i] = new String(chars);
			}
			graphics.drawString(strings[i], horizontalOffset,
				verticalOffset);
		}

		if (visible.hasFocus() && ((HSinglelineEntry) visible).getEditMode()) {
			graphics.setColor(
				new Color(visible.getBackground().getRGB() ^
				0x123456));
		} else {
			graphics.setColor(
				new Color(visible.getBackground().getRGB() ^
				0x654321));
		}

		if (visible instanceof HMultilineEntry) {
			int line = 0;
			caretPosition =
					((HSinglelineEntry) visible).getCaretCharPosition();
			// Recomputes the first line's baseline, because verticalOffset was advanced past every
			// line while drawing.
			verticalOffset =
					lineLeading + (dimension.height - lineLeading *
					strings.length) / 2;

			int l;
			while (line < strings.length
					&& caretPosition >= (l = strings[line].length()) + 1) {
				caretPosition -= l + 1;
				verticalOffset += lineLeading;
				line++;
			}

			if (line == strings.length) {
				horizontalOffset = horizontalOffset;
			} else {
				horizontalOffset +=
						metrics.stringWidth(
								strings[line].substring(0,
										caretPosition));
			}

		} else {
			caretPosition =
					((HSinglelineEntry) visible).getCaretCharPosition();
			horizontalOffset +=
					metrics.stringWidth((strings[0]).substring(0,
							caretPosition));
		}

		graphics.drawLine(horizontalOffset, verticalOffset,
				horizontalOffset, verticalOffset - lineLeading);

	}
}
