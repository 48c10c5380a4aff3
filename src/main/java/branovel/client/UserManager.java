/*
 * Keeps the client's known users and groups and mirrors them into Swing models: a tree with one
 * node per group and user nodes beneath, tables for groups, friends and conference candidates, and
 * a combo box of groups. addGroups rebuilds everything from the server's group map and has to run
 * before addUser(User, int), which looks up the group node it adds to. A user counts as online
 * when its connection info is non-null; that enables its tree node and lists it in the conference
 * table. getUserByID never returns null; unknown IDs give a shared placeholder user.
 */
package branovel.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

import branovel.gui.contactTree.DisabledNode;
import branovel.messages.UserManagerInterface;
import branovel.userinfo.Group;
import branovel.userinfo.SendUser;
import branovel.userinfo.User;

public class UserManager implements UserManagerInterface {

    /**
     * Keyed by user ID; whether an ID is present here decides if addUser(User, int) updates an
     * existing user or inserts a new one.
     */
    private Map<Integer, User> users = new HashMap<Integer, User>();
    /**
     * Maps group ID to its tree node, filled by addGroups; the constructor puts ID 0 with no node.
     */
    private Map<Integer, DisabledNode> groups = new HashMap<Integer, DisabledNode>();
    private DefaultTreeModel treeModel;
    private DefaultTableModel groupTableModel;
    private DefaultTableModel friendTableModel;
    private DefaultTableModel conferenceTableModel;
    private DefaultComboBoxModel groupComboBoxModel;
    /**
     * Placeholder handed out by getUserByID for any ID not in users.
     */
    private User standartUser;




    public UserManager() {

        groups.put(0, null);
        standartUser = new User("Standartuser");
        DisabledNode root = new DisabledNode("Root Node");
        treeModel = new DefaultTreeModel(root);
        String groupTableModelColumns[] = { "Id", "Delete", "Groupname","Description"};
        groupTableModel = new DefaultTableModel(groupTableModelColumns, 0) {
            @Override
            public Class getColumnClass(int columnIndex) {
                // The column class comes from the value in row 0, so the Boolean in column 1 lets
                // a JTable draw that column as a check box.
                return getValueAt(0, columnIndex).getClass();
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {

                                // Every group cell but the Id is editable; the friend and conference
                                // tables allow only column 1.
                                return columnIndex != 0;

            }
        };
        String friendTableModelColumns[] = { "Id", "Delete", "Displayname"};
        friendTableModel = new DefaultTableModel(friendTableModelColumns, 0) {
            @Override
            public Class getColumnClass(int columnIndex) {
                return getValueAt(0, columnIndex).getClass();
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Only the Delete check box column can be edited.
                if (columnIndex == 1){
                    return true;
                }
                else{
                    return false;
                }
            }
        };
        String conferenceTableModelColumns[] = { "Id", "Select for Conference", "Displayname","UserObject"};
        conferenceTableModel = new DefaultTableModel(conferenceTableModelColumns, 0) {
            @Override
            public Class getColumnClass(int columnIndex) {
                return getValueAt(0, columnIndex).getClass();
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Only the selection check box can be edited; the Id, name and stored User object
                // stay read-only.
                if (columnIndex == 1){
                    return true;
                }
                else{
                    return false;
                }
            }
        };
        groupComboBoxModel = new DefaultComboBoxModel();



    }

    public void addUser(User user, int groupID) {

        DisabledNode groupnode = groups.get(groupID);
        DisabledNode node = null;
        // Known user: the kept User takes the new address, then only the node under the given group
        // is searched and updated, and the friend table is left alone; if no node matches, only the
        // reload follows.
        if (users.get(user.getID()) != null) {
            System.out.println("PRoblem:" + user.getUsername());
            users.get(user.getID()).setConnectionInfo(user.getConnectionInfo());
            // Walks the group node's children through sibling links and stops at the first node
            // whose User has the same ID.
            for (node = (DisabledNode) groupnode.getFirstChild(); node != null; node = (DisabledNode) node.getNextSibling()) {
                if (user.getID() == ((User) node.getUserObject()).getID()) {
                    node.setEnabled(user.getConnectionInfo() != null);
                    // The user's conference row is replaced while online and removed when offline.
                    for (int row = conferenceTableModel.getRowCount() - 1; row >= 0; row--) {
                        // Counting down from the last row means removing a row never shifts rows
                        // that are still to be checked; column 0 holds the boxed ID, so equals
                        // compares by value.
                        if (conferenceTableModel.getValueAt(row, 0).equals(user.getID())) {
                            conferenceTableModel.removeRow(row);
                        }
                    }
                    if(user.getConnectionInfo() != null) {
                        // Conference row layout: ID, unchecked selection flag, display name, and
                        // the User object itself for later lookup.
                        Object[] array_conf = new Object[4];
                        array_conf[0] = user.getID();
                        array_conf[1] = new Boolean(false);
                        array_conf[2] =  user.getProfile().getDisplayName();
                        array_conf[3] = user;
                        this.conferenceTableModel.addRow(array_conf);
                    }
                    break;
                }
            }
        }
        else
        {
            // New user: kept in the map, given an unchecked friend-table row, a conference row
            // only when online, and a tree node under the group.
            users.put(user.getID(), user);
            node = new DisabledNode (user);
            Object[] array = new Object[3];
            array[0] = user.getID();
            array[1] = new Boolean(false);
            array[2] =  user.getProfile().getDisplayName();
            this.friendTableModel.addRow(array);
            if (user.getConnectionInfo() != null){
                Object[] array_conf = new Object[4];
                array_conf[0] = user.getID();
                array_conf[1] = new Boolean(false);
                array_conf[2] =  user.getProfile().getDisplayName();
                array_conf[3] = user;
                this.conferenceTableModel.addRow(array_conf);
            }
            groupnode.add(node);
            // The node is enabled only when the user has connection info, e.g. a friend who is
            // logged out shows as a disabled node.
            node.setEnabled(user.getConnectionInfo() != null);

        }
        // Reloading signals that the whole tree changed, so the view redraws after either branch.
        treeModel.reload();
    }

    /**
     * Records the user for ID lookups only; no tree or table model is changed.
     */
    public void addUser(User user) {
        users.put(user.getID(), user);



    }

    @Override
    public User getUserByID(int id) {
        User returnUser = users.get(id);
        if (returnUser == null) {
            returnUser = standartUser;
        }
        return returnUser;
    }

    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

   /**
     * getGroupTableModel
     *
     * gives the GroupTableModel
     *
     */
    public DefaultTableModel getGroupTableModel() {
        return groupTableModel;
    }

    public DefaultTableModel getFriendTableModel() {
        return friendTableModel;
    }

    public DefaultTableModel getConferenceTableModel() {
        return conferenceTableModel;
    }
    public ComboBoxModel getGroupComboBoxModel() {
        return groupComboBoxModel;
    }

    /**
     * Clears the tree, the user map, the combo box and all three tables, then adds one tree node,
     * combo entry and group-table row per group in the server's map. Since users is emptied, every
     * later addUser(User, int) call takes the new-user branch.
     */
    public void addGroups(SendUser su) {

        DisabledNode root = (DisabledNode) treeModel.getRoot();
        root.removeAllChildren();
        users.clear();
        groupComboBoxModel.removeAllElements();
        groupTableModel.setRowCount(0);
        friendTableModel.setRowCount(0);
        conferenceTableModel.setRowCount(0);

        // This local map holds the server's data; this.groups below is the field of tree nodes.
        Map<Integer, String[]> groups = su.getGroups();

        if (groups != null) {

            Iterator<Map.Entry<Integer, String[]>> iter = groups.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, String[]> entry = iter.next();
                String stringArray[] = entry.getValue();
                // Each value holds the name at index 0 and the description at index 1; an entry 7
                // with name Work and description Team becomes a Group named Work with ID 7.
                Group tmp = new Group(stringArray[0], entry.getKey());
                tmp.setDescription(stringArray[1]);
                DisabledNode child = new DisabledNode(tmp);
                root.add(child);
                this.groups.put(entry.getKey(), child);
                this.groupComboBoxModel.addElement(tmp);
                Object[] array = new Object[4];
                array[0] = tmp.getGroupId();
                array[1] = new Boolean(false);
                array[2] =  tmp.getName();
                array[3] =  tmp.getDescription();
                this.groupTableModel.addRow(array);
            }
        }

        // One reload after all groups are added refreshes the tree view once.
        treeModel.reload();
    }

}
