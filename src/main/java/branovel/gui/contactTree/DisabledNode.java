/*
 * Tree node with an enabled flag, true until setEnabled changes it, which DisabledRenderer reads
 * to choose grayed icons and a grayed label.
 */
package branovel.gui.contactTree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that can be shown grayed.
 */
public class DisabledNode extends DefaultMutableTreeNode {

    private boolean enabled = true;

    public DisabledNode(Object userObject) {
        super(userObject);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
