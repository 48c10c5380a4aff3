/*
 * Shows the client's group table model for editing in place and sends changes back through the
 * client. Save first commits any pending cell edit, then walks every row and passes its trimmed
 * name, trimmed description and id to saveGroup, one call per row whether or not the row changed.
 * New Group passes the trimmed text of the two fields straight to newGroup. The window keeps no
 * copy of the groups; the table and the Save handler both work on the client's model.
 */
package branovel.gui;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import branovel.client.Client;

/**
 * Edits the names and descriptions of the client's groups and creates new groups.
 */
public class EditGroupsWindow extends javax.swing.JFrame {

    private Client client;

    /** Creates new form EditGroupsWindow */
    public EditGroupsWindow(Client client) {
        this.client = client;
        initComponents();
    }

    private void initComponents() {

        jScrollPaneGroups = new javax.swing.JScrollPane();
        jTableGroups = new javax.swing.JTable();
        jButtonSave = new javax.swing.JButton();
        jLabelName = new javax.swing.JLabel();
        jTextFieldName = new javax.swing.JTextField();
        jLabelDescription = new javax.swing.JLabel();
        jTextFieldDescription = new javax.swing.JTextField();
        jButtonNewGroup = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Branovel Edit Groups");

        // The table edits the client's own model, so Save reads exactly what the user typed
        // without any copying.
        jTableGroups.setModel(client.getGroupTableModel());
        jScrollPaneGroups.setViewportView(jTableGroups);

        jButtonSave.setText("Save");
        jButtonSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSaveActionPerformed(evt);
            }
        });

        jLabelName.setLabelFor(jTextFieldName);
        jLabelName.setText("Name:");

        jLabelDescription.setLabelFor(jTextFieldDescription);
        jLabelDescription.setText("Description:");

        jButtonNewGroup.setText("New Group");
        jButtonNewGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The fields are not checked or cleared: blank text trims to an empty string and
                // is passed as it is, and pressing again sends the same name and description once
                // more.
                client.newGroup(jTextFieldName.getText().trim(), jTextFieldDescription.getText().trim());
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneGroups, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                    .addComponent(jButtonSave)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelName)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldName, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabelDescription)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldDescription, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonNewGroup)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneGroups, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonSave)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelName)
                    .addComponent(jTextFieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelDescription)
                    .addComponent(jTextFieldDescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonNewGroup))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Sends every row, with the columns Id, Delete, Groupname and Description, as a saved group.
     */
    private void jButtonSaveActionPerformed(java.awt.event.ActionEvent evt) {
        // Commits a cell still being edited so the loop sees its value; without this the last
        // typed name or description would be left out of the save.
        if (jTableGroups.isEditing()) {
            jTableGroups.getCellEditor().stopCellEditing();
        }
        DefaultTableModel model = client.getGroupTableModel();
        // Each row is sent, changed or not; column 1 is not read here.
        for (int row = 0; row < model.getRowCount(); row++) {
            // Columns 2 and 3 must be non-null Strings, since trim is called on them, and column 0
            // is unboxed to the id: a row (7, false, " Work ", "office ") is saved as "Work",
            // "office", 7.
            client.saveGroup(((String) model.getValueAt(row, 2)).trim(), ((String) model.getValueAt(row, 3)).trim(),
                    (Integer) model.getValueAt(row, 0));
        }
    }

    private javax.swing.JButton jButtonNewGroup;
    private javax.swing.JButton jButtonSave;
    private javax.swing.JLabel jLabelDescription;
    private javax.swing.JLabel jLabelName;
    private javax.swing.JScrollPane jScrollPaneGroups;
    private javax.swing.JTable jTableGroups;
    private javax.swing.JTextField jTextFieldDescription;
    private javax.swing.JTextField jTextFieldName;

}
