/*
 * Paints a 16-pixel-wide grey page outline with a folded top-right corner over the host
 * component's background, using the Metal look-and-feel's disabled control colour. The reported
 * height is 20 (16 plus 4), and the whole area is filled before the outline is drawn.
 */
package branovel.gui.contactTree;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalLookAndFeel;

/*
 * Draws file icon for the file tree
 */
public class DisabledLeafIcon implements Icon {
	int width = 16, height = 16, additionalHeight = 4;

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int right = width - 1;
		// The bottom is 17, so the page's lower edge lies below the 16-pixel base height but still
		// inside the 20-pixel icon height.
		int bottom = height + 1;
		// The icon is drawn at its offset x, y.
		g.translate(x, y);
		g.setColor(c.getBackground());
		// The fill uses getIconHeight, all 20 rows, so nothing left over from earlier painting
		// shows through.
		g.fillRect(0, 0, width, getIconHeight());
		g.setColor(MetalLookAndFeel.getControlDisabled());
		// document
		g.drawLine(2, 2, 2, bottom);
		g.drawLine(2, 2, right - 4, 2);
		g.drawLine(2, bottom, right - 1, bottom);
		g.drawLine(right - 1, 8, right - 1, bottom);
		// folded corner
		g.drawLine(right - 6, 4, right - 2, 8);
		g.drawLine(right - 5, 3, right - 4, 3);
		g.drawLine(right - 3, 4, right - 3, 5);
		g.drawLine(right - 2, 6, right - 2, 7);
		// Undoing the translation restores the caller's origin for whatever it paints next.
		g.translate(-x, -y);
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height + additionalHeight;
	}
}
