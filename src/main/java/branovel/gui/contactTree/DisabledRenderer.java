/*
 * Renders each JTree cell by choosing between the two icon sets given to the constructor. The
 * node's flag picks the normal or grayed leaf, open and closed icons, then the inherited renderer
 * fills in text and selection. One renderer instance serves every row, so all three icons are
 * reset on each call rather than kept from the previous row.
 */
package branovel.gui.contactTree;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws enabled nodes with the normal icons and disabled ones grayed, with the grayed icons.
 */
public class DisabledRenderer extends DefaultTreeCellRenderer {

    private Icon leafIcon, openIcon, closedIcon;
    private Icon disabledLeafIcon, disabledOpenIcon, disabledClosedIcon;

    public DisabledRenderer(Icon leafIcon, Icon openIcon, Icon closedIcon,
            Icon disabledLeafIcon, Icon disabledOpenIcon, Icon disabledClosedIcon) {
        this.leafIcon = leafIcon;
        this.openIcon = openIcon;
        this.closedIcon = closedIcon;
        this.disabledLeafIcon = disabledLeafIcon;
        this.disabledOpenIcon = disabledOpenIcon;
        this.disabledClosedIcon = disabledClosedIcon;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Only DisabledNode values can be disabled; any other tree value draws as enabled.
        boolean enabled = !(value instanceof DisabledNode) || ((DisabledNode) value).isEnabled();
        setLeafIcon(enabled ? leafIcon : disabledLeafIcon);
        setOpenIcon(enabled ? openIcon : disabledOpenIcon);
        setClosedIcon(enabled ? closedIcon : disabledClosedIcon);
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Set after the super call so the label's enabled state, which draws its text grayed,
        // follows the node rather than what the super call chose.
        setEnabled(enabled);
        return this;
    }
}
