/*
 * Binds one Session to a frame: typed text and chosen files go to the session, and the session's
 * notifications come back through update. A String notification is appended to the chat area, and
 * a FileTransfer notification adds a progress bar that then follows that transfer through an
 * observer of its own. Every change that update makes to components runs on the event dispatch
 * thread through invokeLater. On closing, the window stops observing the session before the client
 * is asked to close it.
 */
package branovel.gui;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;

import branovel.client.Client;
import branovel.client.FileTransfer;
import branovel.client.Session;

/**
 * Chat window of one session: shows the lines the session announces and a progress bar for each
 * of its file transfers. Closing it closes the session.
 */
public class SessionWindow extends javax.swing.JFrame implements Observer {

    private Client client;
    private Session session;

    /** Creates new form SessionWindow */
    public SessionWindow(Client client, Session sessionParam) {
        this.client = client;
        this.session = sessionParam;
        initComponents();
        // Added after initComponents, so every component update touches already exists when the
        // first notification arrives.
        session.addObserver(this);
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                // Removed first, so from here on notifications no longer queue work for this
                // window.
                session.deleteObserver(SessionWindow.this);
                // The client ends the session; after this listener runs, DISPOSE_ON_CLOSE releases
                // the frame.
                SessionWindow.this.client.closeSession(session);
            }
        });
    }

    private void initComponents() {

        jFileChooser = new javax.swing.JFileChooser();
        jScrollPaneChat = new javax.swing.JScrollPane();
        jTextAreaChat = new javax.swing.JTextArea();
        jPanelFileTransfers = new javax.swing.JPanel();
        jTextFieldMessage = new javax.swing.JTextField();
        jButtonSend = new javax.swing.JButton();
        jButtonSendFile = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The session's partner and its profile must be set before the window is built, since the
        // title reads the display name.
        setTitle("Branovel Chat with " + session.getPartner().getProfile().getDisplayName());

        jTextAreaChat.setEditable(false);
        jTextAreaChat.setColumns(30);
        jTextAreaChat.setRows(12);
        jScrollPaneChat.setViewportView(jTextAreaChat);

        jPanelFileTransfers.setLayout(new BoxLayout(jPanelFileTransfers, BoxLayout.Y_AXIS));

        jButtonSend.setText("Send");
        jButtonSend.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSendActionPerformed(evt);
            }
        });
        // Enter pressed in the message field triggers Send.
        getRootPane().setDefaultButton(jButtonSend);

        jButtonSendFile.setText("Send File...");
        jButtonSendFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSendFileActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneChat, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(jPanelFileTransfers, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jTextFieldMessage)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonSend)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonSendFile)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneChat, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelFileTransfers, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldMessage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonSend)
                    .addComponent(jButtonSendFile))
                .addContainerGap())
        );

        pack();
    }

    private void jButtonSendActionPerformed(java.awt.event.ActionEvent evt) {
        // Empty text sends nothing; text of only spaces is sent, since it is not trimmed. The
        // field is cleared only after sendMessage returns.
        if (!jTextFieldMessage.getText().isEmpty()) {
            session.sendMessage(jTextFieldMessage.getText());
            jTextFieldMessage.setText("");
        }
    }

    private void jButtonSendFileActionPerformed(java.awt.event.ActionEvent evt) {
        // Only an approved choice starts a transfer; the chooser is one field, so it opens in the
        // folder used last.
        if (jFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Only the path string of the chosen file is handed to the session.
            session.NewFileTransfer(jFileChooser.getSelectedFile().getPath());
        }
    }

    /**
     * The session announces lines and new file transfers, also from the client's message thread;
     * the window is changed on the event dispatch thread.
     */
    public void update(Observable observable, final Object data) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Data of any other type is ignored.
                if (data instanceof String) {
                    // Not every line the session announces ends with a line break.
                    String line = (String) data;
                    // For example "hi" is shown as "hi\n", while "hi\n" is appended unchanged.
                    jTextAreaChat.append(line.endsWith("\n") ? line : line + "\n");
                } else if (data instanceof FileTransfer) {
                    addProgressBar((FileTransfer) data);
                }
            }
        });
    }

    /**
     * Shows kB done of kB total, updated as the transfer changes.
     */
    private void addProgressBar(final FileTransfer fileTransfer) {
        // The maximum is the total in kB at the time the bar is made; later the total still
        // reaches the text, but the bar's range stays as set here.
        final JProgressBar progressBar = new JProgressBar(0, fileTransfer.getTotalkBytes());
        progressBar.setStringPainted(true);
        jPanelFileTransfers.add(progressBar);
        // pack grows the frame to fit the new bar, which the Y_AXIS box puts below earlier bars.
        pack();
        // Reads both counts each time it runs, so it shows the state when it runs rather than when
        // the change was announced.
        final Runnable showProgress = new Runnable() {
            public void run() {
                progressBar.setValue(fileTransfer.getTransferedkBytes());
                progressBar.setString(fileTransfer.getTransferedkBytes() + " of " + fileTransfer.getTotalkBytes() + " kB");
            }
        };
        fileTransfer.addObserver(new Observer() {
            public void update(Observable observable, Object data) {
                // The transfer may notify from another thread, so the bar is refreshed on the
                // event dispatch thread.
                EventQueue.invokeLater(showProgress);
            }
        });
        // Progress made before the observer was added shows at once.
        showProgress.run();
    }

    private javax.swing.JButton jButtonSend;
    private javax.swing.JButton jButtonSendFile;
    private javax.swing.JFileChooser jFileChooser;
    private javax.swing.JPanel jPanelFileTransfers;
    private javax.swing.JScrollPane jScrollPaneChat;
    private javax.swing.JTextArea jTextAreaChat;
    private javax.swing.JTextField jTextFieldMessage;

}
