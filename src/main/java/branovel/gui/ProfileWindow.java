/*
 * Lets the user edit the current account's display name, first name and name, optionally change
 * the password, and pick an avatar file. initComponents fills the fields from client.getMe() once,
 * at construction, so the window shows the values from that moment. Save checks the three password
 * fields, writes the trimmed name fields onto the User from getMe, passes that User with the
 * passwords to client.saveProfile and disposes the window. If the check fails, Save marks the
 * password fields instead and leaves the window open. Browse only copies the chosen file path into
 * the avatar field.
 */
package branovel.gui;

import java.awt.Color;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.LayoutStyle;
import javax.swing.border.LineBorder;

import branovel.client.Client;
import branovel.userinfo.User;

public class ProfileWindow extends javax.swing.JFrame {

    /**
     * Supplies the displayed user data and receives saveProfile; it must be set before
     * initComponents, which reads client.getMe() several times.
     */
    private Client client;

    /** Creates new form ProfileWindow */
    public ProfileWindow(Client client) {
        this.client = client;
        initComponents();
    }

    private void initComponents() {

        // The chooser is kept in a field, so the same instance is reused by every Browse click and
        // keeps its last directory while this window exists.
        jFileChooserAvatar = new javax.swing.JFileChooser();
        jPanelLoginInformation = new javax.swing.JPanel();
        jTextFieldUsername = new javax.swing.JTextField();
        jLabelUsername = new javax.swing.JLabel();
        jLabelOldPassword = new javax.swing.JLabel();
        jPasswordFieldOldPassword = new javax.swing.JPasswordField();
        jLabelNewPassword = new javax.swing.JLabel();
        jPasswordFieldNewPassword = new javax.swing.JPasswordField();
        jLabelNewPasswordRepeat = new javax.swing.JLabel();
        jPasswordFieldNewPasswordRepeat = new javax.swing.JPasswordField();
        jPanelProfileInformation = new javax.swing.JPanel();
        jLabelName = new javax.swing.JLabel();
        jLabelFirstname = new javax.swing.JLabel();
        jLabelDisplayname = new javax.swing.JLabel();
        jLabelAvatar = new javax.swing.JLabel();
        jTextFieldAvatar = new javax.swing.JTextField();
        jTextFieldFirstname = new javax.swing.JTextField();
        jTextFieldName = new javax.swing.JTextField();
        jTextFieldDisplayname = new javax.swing.JTextField();
        jButtonBrowse = new javax.swing.JButton();
        jButtonSave = new javax.swing.JButton();

        // The filter is given the description "Images" and four extension strings.
        jFileChooserAvatar.setFileFilter(new ExtensionFileFilter("Images",new String[] {"JPG", "JPEG","GIF", "PNG"}));

        // Closing disposes only this window rather than exiting the program.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Branovel User Profile");

        jPanelLoginInformation.setBorder(javax.swing.BorderFactory.createTitledBorder("Login Information"));

        // The username is shown read-only; saving never reads this field.
        jTextFieldUsername.setEditable(false);
        jTextFieldUsername.setText(client.getMe().getUsername());

        jLabelUsername.setLabelFor(jTextFieldUsername);
        jLabelUsername.setText("Username:");

        jLabelOldPassword.setLabelFor(jPasswordFieldOldPassword);
        jLabelOldPassword.setText("Old Password:");

        jLabelNewPassword.setLabelFor(jPasswordFieldNewPassword);
        jLabelNewPassword.setText("New Password:");

        jLabelNewPasswordRepeat.setLabelFor(jPasswordFieldNewPasswordRepeat);
        // Both new-password labels read "New Password:"; this one labels the repeat field, which
        // Save compares with the first.
        jLabelNewPasswordRepeat.setText("New Password:");

        GroupLayout jPanelLoginInformationLayout = new GroupLayout(jPanelLoginInformation);
        jPanelLoginInformation.setLayout(jPanelLoginInformationLayout);
        // The username and old-password labels share one column and their fields share another, 14
        // pixels to the right; the username field prefers 197 pixels and can grow. Each
        // new-password row lays its label and field side by side with an unrelated-size gap. The
        // inner group is not resizable, so spare width goes into the trailing gap of at least 78.
        jPanelLoginInformationLayout.setHorizontalGroup(
            jPanelLoginInformationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLoginInformationLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelLoginInformationLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanelLoginInformationLayout.createSequentialGroup()
                        .addGroup(jPanelLoginInformationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelOldPassword)
                            .addComponent(jLabelUsername))
                        .addGap(14, 14, 14)
                        .addGroup(jPanelLoginInformationLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jPasswordFieldOldPassword)
                            .addComponent(jTextFieldUsername, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)))
                    .addGroup(jPanelLoginInformationLayout.createSequentialGroup()
                        .addComponent(jLabelNewPassword)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPasswordFieldNewPassword))
                    .addGroup(jPanelLoginInformationLayout.createSequentialGroup()
                        .addComponent(jLabelNewPasswordRepeat)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPasswordFieldNewPasswordRepeat)))
                .addContainerGap(78, Short.MAX_VALUE))
        );
        // The four rows each align label and field on their baselines, and the gap above the
        // repeat row can stretch, so extra height collects there.
        jPanelLoginInformationLayout.setVerticalGroup(
            jPanelLoginInformationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLoginInformationLayout.createSequentialGroup()
                .addGroup(jPanelLoginInformationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelUsername)
                    .addComponent(jTextFieldUsername, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelLoginInformationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelOldPassword)
                    .addComponent(jPasswordFieldOldPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelLoginInformationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelNewPassword)
                    .addComponent(jPasswordFieldNewPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanelLoginInformationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelNewPasswordRepeat)
                    .addComponent(jPasswordFieldNewPasswordRepeat, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanelProfileInformation.setBorder(javax.swing.BorderFactory.createTitledBorder("Profile Information"));

        jLabelName.setText("Name:");

        jLabelFirstname.setText("Firstname:");

        jLabelDisplayname.setText("Displayname:");

        jLabelAvatar.setText("Avatar:");
        // The three name fields are filled once from the profile; the avatar field starts empty.
        jTextFieldFirstname.setText(client.getMe().getProfile().getFirstName());

        jTextFieldName.setText(client.getMe().getProfile().getName());

        jTextFieldDisplayname.setText(client.getMe().getProfile().getDisplayName());

        jButtonBrowse.setText("Browse...");
        jButtonBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBrowseActionPerformed(evt);
            }
        });

        GroupLayout jPanelProfileInformationLayout = new GroupLayout(jPanelProfileInformation);
        jPanelProfileInformation.setLayout(jPanelProfileInformationLayout);
        // Labels form one column and text fields another, 18 pixels apart. The field group is not
        // resizable and the name field is fixed at 172 pixels, so the other fields take that
        // width, and Browse sits to their right.
        jPanelProfileInformationLayout.setHorizontalGroup(
            jPanelProfileInformationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelProfileInformationLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelProfileInformationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelName, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFirstname)
                    .addComponent(jLabelDisplayname)
                    .addComponent(jLabelAvatar))
                .addGap(18, 18, 18)
                .addGroup(jPanelProfileInformationLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jTextFieldAvatar)
                    .addComponent(jTextFieldDisplayname)
                    .addComponent(jTextFieldFirstname)
                    .addComponent(jTextFieldName, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonBrowse)
                .addContainerGap(17, Short.MAX_VALUE))
        );
        // The first three labels are fixed at 20 pixels high to line up with the field rows beside
        // them; the avatar field and Browse share a baseline.
        jPanelProfileInformationLayout.setVerticalGroup(
            jPanelProfileInformationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelProfileInformationLayout.createSequentialGroup()
                .addGroup(jPanelProfileInformationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelProfileInformationLayout.createSequentialGroup()
                        .addComponent(jLabelName, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabelFirstname, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabelDisplayname, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabelAvatar))
                    .addGroup(jPanelProfileInformationLayout.createSequentialGroup()
                        .addComponent(jTextFieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldFirstname, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldDisplayname, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelProfileInformationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTextFieldAvatar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jButtonBrowse))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jButtonSave.setText("Save");
        jButtonSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSaveActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Both panels stretch to the same width, and Save is left-aligned beneath them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelProfileInformation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelLoginInformation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonSave))
                .addContainerGap())
        );
        // Order from the top is the login panel, an unrelated gap, the profile panel, then Save; a
        // trailing gap of at least 16 takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelLoginInformation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanelProfileInformation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonSave)
                .addContainerGap(16, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * showOpenDialog is modal and returns once the user approves or cancels. Only APPROVE_OPTION
     * changes the avatar field, so a cancel keeps the previous path, and the full path from
     * getPath is shown.
     */
    private void jButtonBrowseActionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == jButtonBrowse) {
                int returnVal = jFileChooserAvatar.showOpenDialog(this);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = jFileChooserAvatar.getSelectedFile();
                    jTextFieldAvatar.setText(file.getPath());
                }
        }
    }

    /**
     * There are three outcomes. If all three password fields are empty, the profile is saved with
     * empty passwords. If old is non-empty and new is non-empty and equal to repeat, the trimmed
     * values are sent; for example new " pw1 " and repeat " pw1 " match and "pw1" is sent.
     * Anything else marks the fields: for example old "a", new "b", repeat "c", or old empty with
     * new and repeat both "x".
     */
    private void jButtonSaveActionPerformed(java.awt.event.ActionEvent evt) {
        // These empty defaults are what saveProfile receives in the branch where no password
        // change is requested.
        String oldPassword="";
        String newPassword="";
        if (evt.getSource() == jButtonSave) {
            // No password change requested
            if (String.valueOf(jPasswordFieldOldPassword.getPassword()).isEmpty() &&
                String.valueOf(jPasswordFieldNewPassword.getPassword()).isEmpty() &&
                String.valueOf(jPasswordFieldNewPasswordRepeat.getPassword()).isEmpty()){
                    // Dispose runs after saveProfile returns, so the window closes only after the
                    // client call.
                    saveProfile(newPassword, oldPassword);
                    this.dispose();
            }
            // check whether newPassword and newPasswordRepeat are the same
            else if (String.valueOf(jPasswordFieldNewPassword.getPassword()).
                        equals(String.valueOf(jPasswordFieldNewPasswordRepeat.getPassword()))
                    && !String.valueOf(jPasswordFieldOldPassword.getPassword()).isEmpty()
                    && !String.valueOf(jPasswordFieldNewPassword.getPassword()).isEmpty()) {
                // Trimming happens after the comparison, so "pw" and "pw " count as different in
                // the check, and a new password of three spaces passes the non-empty test and is
                // sent trimmed to an empty string.
                oldPassword = String.valueOf(jPasswordFieldOldPassword.getPassword()).trim();
                newPassword = String.valueOf(jPasswordFieldNewPassword.getPassword()).trim();
                // Arguments go new first, then old, matching saveProfile(newPassword, oldPassword)
                // and client.saveProfile(user, newPassword, oldPassword).
                saveProfile(newPassword, oldPassword);
                this.dispose();
            }else {
                // Each of the three fields gets a red two-pixel border and an orange background,
                // and keeps them until the window is disposed after a later successful Save.
                jPasswordFieldOldPassword.setBorder(new LineBorder(Color.RED, 2));
                jPasswordFieldOldPassword.setBackground(Color.ORANGE);
                jPasswordFieldNewPassword.setBorder(new LineBorder(Color.RED, 2));
                jPasswordFieldNewPassword.setBackground(Color.ORANGE);
                jPasswordFieldNewPasswordRepeat.setBorder(new LineBorder(Color.RED, 2));
                jPasswordFieldNewPasswordRepeat.setBackground(Color.ORANGE);
            }
        }
    }

    /**
     * Sets the trimmed display name, first name and name on the profile of the User that getMe
     * returns, then passes that same User reference to the client with the passwords. The setters
     * run before the client call.
     */
    private void saveProfile(String newPassword, String oldPassword){
        User user = client.getMe();
        user.getProfile().setDisplayName(jTextFieldDisplayname.getText().trim());
        user.getProfile().setFirstName(jTextFieldFirstname.getText().trim());
        user.getProfile().setName(jTextFieldName.getText().trim());
        this.client.saveProfile(user, newPassword, oldPassword);
        
    }

    private javax.swing.JButton jButtonBrowse;
    private javax.swing.JButton jButtonSave;
    private javax.swing.JFileChooser jFileChooserAvatar;
    private javax.swing.JLabel jLabelAvatar;
    private javax.swing.JLabel jLabelDisplayname;
    private javax.swing.JLabel jLabelFirstname;
    private javax.swing.JLabel jLabelName;
    private javax.swing.JLabel jLabelNewPassword;
    private javax.swing.JLabel jLabelNewPasswordRepeat;
    private javax.swing.JLabel jLabelOldPassword;
    private javax.swing.JLabel jLabelUsername;
    private javax.swing.JPanel jPanelProfileInformation;
    private javax.swing.JPanel jPanelLoginInformation;
    private javax.swing.JPasswordField jPasswordFieldNewPassword;
    private javax.swing.JPasswordField jPasswordFieldNewPasswordRepeat;
    private javax.swing.JPasswordField jPasswordFieldOldPassword;
    /**
     * Holds the path set by Browse, or whatever the user types, since the field is editable.
     */
    private javax.swing.JTextField jTextFieldAvatar;
    private javax.swing.JTextField jTextFieldDisplayname;
    private javax.swing.JTextField jTextFieldFirstname;
    private javax.swing.JTextField jTextFieldName;
    private javax.swing.JTextField jTextFieldUsername;

}
