package branovel.gui.contactTree;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/**
 * A grayed copy of an icon.
 */
public class GraydIcon extends ImageIcon {

    public GraydIcon(ImageIcon icon) {
        super(GrayFilter.createDisabledImage(icon.getImage()));
    }
}
