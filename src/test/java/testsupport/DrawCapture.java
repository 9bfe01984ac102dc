/*
 * Hands tests a Graphics2D whose drawing is recorded as int arrays instead of shown, and reads the
 * text back out of the recorded drawString commands.
 */
package testsupport;

import com.cl.bdj.helper.DxHelper;

import java.awt.BDJBackdoor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

/** A platform graphics on a new offscreen image whose draw commands (int[]) are kept here. */
public final class DrawCapture implements DxHelper.CommandSink {
	/**
	 * Every pushed command, in the order the graphics delivered them.
	 */
	public final List commands = new ArrayList();
	public final Image image;
	public final int id;
	public final Graphics2D g;

	/**
	 * Boots first because the image and the graphics both come from the platform. The graphics is
	 * created with this object as its sink.
	 */
	public DrawCapture(int width, int height) {
		Platform.boot();
		image = BDJBackdoor.createDynamicImage(width, height);
		id = BDJBackdoor.getImageID(image);
		g = (Graphics2D) BDJBackdoor.createSFAAGraphics(image, this);
	}

	public void pushCommand(int[] command) {
		commands.add(command);
	}

	/**
	 * The most recent command. Throws IndexOutOfBoundsException when nothing has been drawn.
	 */
	public int[] last() {
		return (int[]) commands.get(commands.size() - 1);
	}

	/** The texts of the drawString commands (271), each as "x,top:text". */
	public List strings() {
		List l = new ArrayList();
		for (int i = 0; i < commands.size(); i++) {
			int[] c = (int[]) commands.get(i);
			if (c[0] != 271)
				continue;
			// c[8] and c[9] give the position and c[13] the character count. The characters start
			// at index 14 plus the offset in c[12].
			StringBuffer s = new StringBuffer().append(c[8]).append(',').append(c[9]).append(':');
			for (int k = 0; k < c[13]; k++)
				s.append((char) c[14 + c[12] + k]);
			l.add(s.toString());
		}
		return l;
	}
}
