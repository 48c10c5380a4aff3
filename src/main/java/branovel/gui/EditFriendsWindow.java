/*
 * Shows the client's friend table model and group combo box model, and turns two button presses
 * into client calls. Add Contact sends the trimmed user name together with the chosen group's id.
 * Move to Group rebuilds a User from the selected table row and passes it with the chosen group.
 * Both actions do nothing unless a group is chosen; Add also needs a name that is not blank, and
 * Move needs a selected row. The window reads the models but keeps no state of its own beyond its
 * components.
 */
package branovel.gui;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import branovel.client.Client;
import branovel.userinfo.Group;
import branovel.userinfo.User;

/**
 * Adds friends by user name and moves a friend into another of the client's groups.
 */
public class EditFriendsWindow extends javax.swing.JFrame {

    private Client client;

    /** Creates new form EditFriendsWindow */
    public EditFriendsWindow(Client client) {
        this.client = client;
        initComponents();
    }

    private void initComponents() {

        jScrollPaneFriends = new javax.swing.JScrollPane();
        jTableFriends = new javax.swing.JTable();
        jLabelGroup = new javax.swing.JLabel();
        jComboBoxGroup = new javax.swing.JComboBox();
        jButtonMove = new javax.swing.JButton();
        jLabelUsername = new javax.swing.JLabel();
        jTextFieldUsername = new javax.swing.JTextField();
        jButtonAdd = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Branovel Edit Contacts");

        // The table is a view on the client's friend model; the Move handler reads rows back from
        // it by column index.
        jTableFriends.setModel(client.getFriendTableModel());
        // Single selection keeps Move acting on one friend at a time.
        jTableFriends.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPaneFriends.setViewportView(jTableFriends);

        jLabelGroup.setLabelFor(jComboBoxGroup);
        jLabelGroup.setText("Group:");

        // Both handlers cast the selected item to Group, so this model is expected to hold Group
        // objects.
        jComboBoxGroup.setModel(client.getGroupComboBoxModel());

        jButtonMove.setText("Move to Group");
        jButtonMove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonMoveActionPerformed(evt);
            }
        });

        jLabelUsername.setLabelFor(jTextFieldUsername);
        jLabelUsername.setText("Username:");

        jButtonAdd.setText("Add Contact");
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneFriends, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelGroup)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxGroup, 0, 160, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonMove))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelUsername)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldUsername, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonAdd)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneFriends, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelGroup)
                    .addComponent(jComboBoxGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonMove))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelUsername)
                    .addComponent(jTextFieldUsername, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonAdd))
                .addContainerGap())
        );

        pack();
    }

    /**
     * A user name is added to the chosen group.
     */
    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {
        Group group = (Group) jComboBoxGroup.getSelectedItem();
        // getSelectedItem is null when no group is chosen or the model is empty; a name of only
        // spaces trims to an empty string and is skipped.
        if (group != null && !jTextFieldUsername.getText().trim().isEmpty()) {
            // The trimmed name is sent, e.g. "  bob " becomes "bob"; this window always passes
            // false as the last argument.
            client.addFriend(jTextFieldUsername.getText().trim(), group.getGroupId(), false);
        }
    }

    /**
     * The selected friend, by the Id and Displayname columns, is moved into the chosen group.
     */
    private void jButtonMoveActionPerformed(java.awt.event.ActionEvent evt) {
        // -1 when no row is selected, which the check below skips.
        int row = jTableFriends.getSelectedRow();
        Group group = (Group) jComboBoxGroup.getSelectedItem();
        if (row >= 0 && group != null) {
            // Column 2 must hold a String and column 0 an Integer, or the casts throw
            // ClassCastException; a null id fails on unboxing. Only the name and id of the row are
            // carried into the new User.
            User friend = new User((String) jTableFriends.getModel().getValueAt(row, 2), (Integer) jTableFriends.getModel().getValueAt(row, 0));
            client.addUserToGroup(friend, group);
        }
    }

    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonMove;
    private javax.swing.JComboBox jComboBoxGroup;
    private javax.swing.JLabel jLabelGroup;
    private javax.swing.JLabel jLabelUsername;
    private javax.swing.JScrollPane jScrollPaneFriends;
    private javax.swing.JTable jTableFriends;
    private javax.swing.JTextField jTextFieldUsername;

}
