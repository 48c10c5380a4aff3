/*
 * Collects a user name and password and sends them to the client as a login or a registration,
 * then waits for the client to notify it. The update method ignores notifications that carry an
 * argument, reads the client's login state, and on the event dispatch thread either replaces
 * itself with the main window or writes a failure text into the status label. Observation starts
 * in the constructor and is ended only after a successful login, so failed attempts can be retried
 * in the same window.
 */
package branovel.gui;

import java.awt.EventQueue;
import java.util.Observable;
import java.util.Observer;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import branovel.client.Client;
import branovel.userinfo.User;

/**
 * Login and registration. Observes the client and reacts only to its login replies: a successful
 * one opens the main window, a failed one shows a message and the window stays.
 */
public class LoginWindow extends javax.swing.JFrame implements Observer {

    private Client client;

    /** Creates new form LoginWindow */
    public LoginWindow(Client client) {
        this.client = client;
        // Without this registration no login reply would reach update, and the window would never
        // close after a successful login.
        client.addObserver(this);
        initComponents();
    }

    private void initComponents() {

        jLabelUsername = new javax.swing.JLabel();
        jTextFieldUsername = new javax.swing.JTextField();
        jLabelPassword = new javax.swing.JLabel();
        jPasswordField = new javax.swing.JPasswordField();
        jButtonLogin = new javax.swing.JButton();
        jButtonRegister = new javax.swing.JButton();
        jLabelStatus = new javax.swing.JLabel();

        // EXIT_ON_CLOSE ends the whole program when the user closes this window, unlike the edit
        // and session windows, which only dispose themselves.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Branovel Login");

        jLabelUsername.setLabelFor(jTextFieldUsername);
        jLabelUsername.setText("Username:");

        jLabelPassword.setLabelFor(jPasswordField);
        jLabelPassword.setText("Password:");

        jButtonLogin.setText("Login");
        jButtonLogin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The user name is sent as typed, without trimming; String.valueOf turns the
                // password's char array into a String.
                client.login(jTextFieldUsername.getText(), String.valueOf(jPasswordField.getPassword()));
            }
        });
        // Enter pressed in either field triggers Login.
        getRootPane().setDefaultButton(jButtonLogin);

        jButtonRegister.setText("Register");
        jButtonRegister.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The name is wrapped in a new User through its one-argument constructor; the
                // password goes separately.
                client.register(new User(jTextFieldUsername.getText()), String.valueOf(jPasswordField.getPassword()));
            }
        });

        // The label is empty until a failure; its fixed 16-pixel row in the layout below keeps
        // room for the text.
        jLabelStatus.setForeground(java.awt.Color.RED);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelUsername)
                            .addComponent(jLabelPassword))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldUsername, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                            .addComponent(jPasswordField)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonLogin)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonRegister))
                    .addComponent(jLabelStatus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelUsername)
                    .addComponent(jTextFieldUsername, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelPassword)
                    .addComponent(jPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonLogin)
                    .addComponent(jButtonRegister))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelStatus, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    /**
     * The client notifies with no argument after a login reply, from its message thread; the
     * window is changed on the event dispatch thread.
     */
    public void update(Observable observable, Object data) {
        // A notification with an argument is not a login reply and leaves the window unchanged.
        if (data != null) {
            return;
        }
        // Read once on the notifying thread and captured as final, so the queued Runnable acts on
        // the state at notification time.
        final boolean loggedIn = client.isLoggedIn();
        if (loggedIn) {
            // Later acks refresh the main window's models and must not open another one.
            client.deleteObserver(this);
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                if (loggedIn) {
                    new MainWindow(client).setVisible(true);
                    // dispose does not go through EXIT_ON_CLOSE, so only this frame is released
                    // and the program keeps running with the main window.
                    dispose();
                } else {
                    // The window and its fields stay as they are so the user can try again; the
                    // observer is still registered for the next reply.
                    jLabelStatus.setText("Login failed: wrong user name or password.");
                }
            }
        });
    }

    private javax.swing.JButton jButtonLogin;
    private javax.swing.JButton jButtonRegister;
    private javax.swing.JLabel jLabelPassword;
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JLabel jLabelUsername;
    private javax.swing.JPasswordField jPasswordField;
    private javax.swing.JTextField jTextFieldUsername;

}
