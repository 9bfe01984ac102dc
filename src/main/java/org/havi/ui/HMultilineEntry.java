/*
 * Multi-line text entry that adds line-wise caret movement to HSinglelineEntry and installs the
 * multiline look of the current xlet context as its default. Both caret methods read the text
 * through getTextContent(128), take the caret's column as the distance back to the previous '\n',
 * and move to that column in the neighbouring line, stopping early at that line's end.
 */
package org.havi.ui;

import com.prinerex.Assert;
import com.cyvotor.context.MainXletContext;

import java.awt.Color;
import java.awt.Font;

// Description: class for HMultilineEntry
public class HMultilineEntry extends HSinglelineEntry 
{
	/**
	 * The default look is read from and stored in the look registry of MainXletContext.current().
	 */
	public static HSinglelineEntryLook getDefaultLook() 
	{
		return MainXletContext.current().looks.getMultilineEntryLook();
	}

	public static void setDefaultLook(HMultilineEntryLook hmultilineentrylook) 
	{
		MainXletContext.current().looks.setMultilineEntryLook(hmultilineentrylook);
	}

	public HMultilineEntry() 
	{
		this(null,0,0,0,0,16,null,null);	
	}

	public HMultilineEntry(int nColumns) 
	{
		this(null,0,0,0,0,nColumns,null,null);
	}

	public HMultilineEntry(int x, int y, int width, int height, int nColumns) 
	{
		this(null,x,y,width,height,nColumns,null,null);	
	}

	public HMultilineEntry(String initialContent, 
			int x, int y, int width, int height, int nColumns, 
			Font font, Color fgColor) 
	{
		super(initialContent,x,y,width,height, nColumns,font,fgColor);
		try 
		{
			// A rejected default look is reported through Assert instead of reaching the caller.
			setLook(getDefaultLook());
		} 
		catch (HInvalidLookException excep) 
		{
			Assert.assertTrueMessage(
				false,
				"default look can't be set");
		}	
	}

	public HMultilineEntry(String initialContent, int nColumns, Font font, Color fgColor) 
	{
		this(initialContent,0,0,0,0,nColumns,font,fgColor);	
	}

	/**
	 * Example: in "ab\ncde" with the caret at 1 the column is 1, the scan stops just after the
	 * '\n' at 3, and the caret moves to 4, column 1 of the next line.
	 */
	public void caretNextLine() 
	{
		int cursor = getCaretCharPosition();
		int col = 0;
		String content = getTextContent(128);
		if (content == null || content.length()==0)
		{
			return;
		}

		for (; cursor>0 && content.charAt(cursor-1)!='\n'; cursor--, col++);

		//find next lines head
		int startChar;
		for (startChar=cursor+col; startChar < content.length() && content.charAt(startChar++)!='\n';);

		//when there is no trailing line feed
		if (startChar == content.length() && content.charAt(startChar-1)!='\n')
		{
			return;
		}

		for (; startChar<content.length() && col>0 && content.charAt(startChar)!='\n'; startChar++, col--);

		setCaretCharPosition(startChar);
		return;
	}

	/**
	 * Example: in "ab\ncde" with the caret at 5 the column is 2; stepping over the '\n' and back
	 * to the line head gives 0, and the caret ends at 2. On the first line it returns to the same
	 * column.
	 */
	public void caretPreviousLine() 
	{
		int cursor = getCaretCharPosition();
		int col = 0;
		String content = getTextContent(128);
		if (content == null || content.length()==0)
		{
			return;
		}
		for (; cursor>0 && content.charAt(cursor-1)!='\n'; cursor--, col++);
		if (cursor > 0)
		{
			cursor--;
		}
		for (; cursor>0 && content.charAt(cursor-1)!='\n'; cursor--);//find line feed at the end of previous line
		for (; cursor<content.length() && col>0 && content.charAt(cursor)!='\n'; cursor++, col--);

		setCaretCharPosition(cursor);
		return;
	}

	/**
	 * Accepts null or any HSinglelineEntryLook, so a plain single-line look is allowed too.
	 */
	public void setLook(HLook look) throws HInvalidLookException 
	{
		if (look!=null && !(look instanceof HSinglelineEntryLook))
		{
			throw new HInvalidLookException("invalid look for HSinglelineEntry.setLook()");
		}
		super.setLook(look);
	}
}
