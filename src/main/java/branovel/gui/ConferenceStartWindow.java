/*
 * Shows the client's conference table model in a window and, on Start, walks every row of that
 * same model. For each row whose selection column is true, it asks the client for the session with
 * the user in that row. The table and the button use one model instance, so what the user ticks in
 * the table is exactly what Start reads. Nothing is copied or kept by the window.
 */
package branovel.gui;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import branovel.client.Client;
import branovel.userinfo.User;

/**
 * Starts a chat session with each online friend selected for the conference.
 */
public class ConferenceStartWindow extends javax.swing.JFrame {

    private Client client;

    /** Creates new form ConferenceStartWindow */
    public ConferenceStartWindow(Client client) {
        this.client = client;
        initComponents();
    }

    private void initComponents() {

        jScrollPaneConference = new javax.swing.JScrollPane();
        jTableConference = new javax.swing.JTable();
        jButtonStart = new javax.swing.JButton();

        // DISPOSE_ON_CLOSE releases only this frame; the client and the other windows keep
        // running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Branovel Start Conference");

        // This is the client's own model, not a copy, so checkbox edits made here are what the
        // Start handler reads back.
        jTableConference.setModel(client.getConferenceTableModel());
        jScrollPaneConference.setViewportView(jTableConference);

        jButtonStart.setText("Start");
        jButtonStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonStartActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneConference, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(jButtonStart))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneConference, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonStart)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Rows hold Id, Select for Conference, Displayname and the friend's User.
     */
    private void jButtonStartActionPerformed(java.awt.event.ActionEvent evt) {
        // A checkbox still under edit has not been written to the model yet; stopping the editor
        // commits it before column 1 is read.
        if (jTableConference.isEditing()) {
            jTableConference.getCellEditor().stopCellEditing();
        }
        DefaultTableModel model = client.getConferenceTableModel();
        for (int row = 0; row < model.getRowCount(); row++) {
            // Column 1 is cast to Boolean and unboxed, so each row must hold a non-null Boolean
            // there.
            if ((Boolean) model.getValueAt(row, 1)) {
                // getSession starts a session when there is none with that user; the returned
                // session is not used, the call is made for that effect.
                client.getSession((User) model.getValueAt(row, 3));
            }
        }
    }

    private javax.swing.JButton jButtonStart;
    private javax.swing.JScrollPane jScrollPaneConference;
    private javax.swing.JTable jTableConference;

}
