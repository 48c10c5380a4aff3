/*
 * Shows the logged-in client's groups and contacts in a tree, with a menu bar that opens the
 * profile, group, contact and conference windows. The window registers as an Observer of the
 * Client, and each Session the client publishes through update opens a SessionWindow.
 * Double-clicking an enabled contact row asks the client to start a session with that User. The
 * client and renderer fields must be set before initComponents runs, because it takes the tree
 * model from client.getGroupListTreeModel() and installs the renderer. Closing the frame and the
 * Logout item both call client.logout before the process exits.
 */
package branovel.gui;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import branovel.client.Client;
import branovel.client.Session;
import branovel.gui.contactTree.DisabledNode;
import branovel.gui.contactTree.DisabledRenderer;
import branovel.gui.contactTree.GraydIcon;
import branovel.userinfo.User;

public class MainWindow extends javax.swing.JFrame implements Observer {

    private Client client;
    /**
     * Built in the constructor from the three icons plus a GraydIcon wrapping each, and installed
     * on the contact tree in initComponents.
     */
    private DisabledRenderer renderer;
    /** Creates new form MainWindow */
    public MainWindow(Client clientParam) {
        this.client = clientParam;
        // From this point the client can call update; update only needs the client field, which is
        // set on the line above.
        client.addObserver(this);

        // createImageIcon gives null when the resource is missing. A path with no leading slash is
        // resolved against this class's package, branovel/gui.
        ImageIcon leafIcon = createImageIcon("icons/001_06.png","");
        ImageIcon openIcon = createImageIcon("icons/001_04.png","");
        ImageIcon closedIcon = createImageIcon("icons/001_03.png","");

        renderer = new DisabledRenderer(leafIcon, openIcon, closedIcon,
            new GraydIcon(leafIcon),new GraydIcon(openIcon),new GraydIcon(closedIcon));

        // JFrame runs window listeners before it applies the EXIT_ON_CLOSE set in initComponents,
        // so logout is called before the process ends when the user closes the window.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                client.logout();
            }
        });

        // Runs last because it reads both client and renderer, which are set above.
        initComponents();
    }

    private void initComponents() {

        jPopupMenuGroup = new javax.swing.JPopupMenu();
        jMenuItemDeleteGroup = new javax.swing.JMenuItem();
        jMenuItemAddContact = new javax.swing.JMenuItem();
        jPopupMenuContact = new javax.swing.JPopupMenu();
        jMenuItemDeleteContact = new javax.swing.JMenuItem();
        jScrollPaneContacts = new javax.swing.JScrollPane();
        jTreeContacts = new javax.swing.JTree();
        // The tree shows the client's own model object, the same one getTreeModel returns, not a
        // copy made here.
        jTreeContacts.setModel(client.getGroupListTreeModel());
        // With the root hidden, the level-1 nodes, which the popup handlers treat as groups,
        // become the top rows.
        jTreeContacts.setRootVisible(false);
        jMenuBar = new javax.swing.JMenuBar();
        jMenuFile = new javax.swing.JMenu();
        jMenuItemProfile = new javax.swing.JMenuItem();
        jMenuItemLogout = new javax.swing.JMenuItem();
        jMenuContacts = new javax.swing.JMenu();
        jMenuItemEditGroups = new javax.swing.JMenuItem();
        jMenuItemEditContacts = new javax.swing.JMenuItem();
        jMenuConference = new javax.swing.JMenu();
        jMenuItemConference = new javax.swing.JMenuItem();

        jMenuItemDeleteGroup.setText("Delete Group");
        jPopupMenuGroup.add(jMenuItemDeleteGroup);

        jMenuItemAddContact.setText("Add Contact...");
        jPopupMenuGroup.add(jMenuItemAddContact);

        jMenuItemDeleteContact.setText("Delete Contact");
        jPopupMenuContact.add(jMenuItemDeleteContact);

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Branovel Main");
        jTreeContacts.setCellRenderer(renderer);
        jTreeContacts.setRequestFocusEnabled(false);
        jTreeContacts.setRowHeight(26);
        // All three handlers first look up the row under the pointer with getPathForLocation,
        // which returns null when the point is not on a row; each handler tests for null before
        // casting the node.
        jTreeContacts.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                mouseClickedContactTreeHandler(evt);
            }
            // Both press and release are handled because whether isPopupTrigger is true on the
            // press or on the release depends on the platform.
            public void mousePressed(java.awt.event.MouseEvent evt) {
                mousePressedContactTreeHandler(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                mouseReleasedContactTreeHandler(evt);
            }
        });
        jScrollPaneContacts.setViewportView(jTreeContacts);

        jMenuFile.setText("File");

        jMenuItemProfile.setText("Change Profile...");
        // All five menu items share menuActionHandler, which tells them apart by the event source.
        jMenuItemProfile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuActionHandler(evt);
            }
        });
        jMenuFile.add(jMenuItemProfile);

        jMenuItemLogout.setText("Logout and Exit");
        jMenuItemLogout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuActionHandler(evt);
            }
        });
        jMenuFile.add(jMenuItemLogout);

        jMenuBar.add(jMenuFile);

        jMenuContacts.setText("Contacts");

        jMenuItemEditGroups.setText("Edit Groups...");
        jMenuItemEditGroups.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuActionHandler(evt);
            }
        });
        jMenuContacts.add(jMenuItemEditGroups);

        jMenuItemEditContacts.setText("Edit Contacts...");
        jMenuItemEditContacts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuActionHandler(evt);
            }
        });
        jMenuContacts.add(jMenuItemEditContacts);

        jMenuBar.add(jMenuContacts);

        jMenuConference.setText("Conference");

        jMenuItemConference.setText("Start new Conference...");
        jMenuItemConference.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuActionHandler(evt);
            }
        });
        jMenuConference.add(jMenuItemConference);

        jMenuBar.add(jMenuConference);

        setJMenuBar(jMenuBar);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane keeps a fixed preferred size of 236 by 275 pixels, and the trailing gaps
        // can grow, so enlarging the frame adds empty space rather than a bigger tree.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneContacts, GroupLayout.PREFERRED_SIZE, 236, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneContacts, GroupLayout.PREFERRED_SIZE, 275, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Compares evt.getSource() by identity with each item field; every open action builds a new
     * window, so choosing an item twice gives two windows. An event from any other source does
     * nothing.
     */
    private void menuActionHandler(java.awt.event.ActionEvent evt) {
        if (evt.getSource() == jMenuItemProfile) {
                new ProfileWindow(client).setVisible(true);
        }else if (evt.getSource() == jMenuItemEditGroups) {
                new EditGroupsWindow(client).setVisible(true);
        }else if (evt.getSource() == jMenuItemEditContacts) {
                new EditFriendsWindow(client).setVisible(true);
        }else if (evt.getSource() == jMenuItemLogout) {
                    // logout runs before System.exit(0), so the client is logged out before the
                    // JVM ends.
                    client.logout();
                    System.exit(0);
        }else if (evt.getSource() == jMenuItemConference) {
                new ConferenceStartWindow(client).setVisible(true);
        }
    }

    /**
     * Starts a session only on a double-click on a level-2 node that reports isEnabled(); the &&
     * chain stops at the null test, so a click on empty space never reaches the casts. Every node
     * that is hit must be a DisabledNode, and a level-2 node must also be a DefaultMutableTreeNode
     * whose user object is a User, or a ClassCastException is thrown. A single click, or a
     * double-click on a level-1 group row, does nothing.
     */
    private void mouseClickedContactTreeHandler(java.awt.event.MouseEvent evt) {
        TreePath selPath = jTreeContacts.getPathForLocation(evt.getX(), evt.getY());
        
        if (evt.getSource() instanceof JTree) {
            if ((evt.getClickCount() == 2) && selPath != null
                    && ((DisabledNode) selPath.getLastPathComponent()).getLevel()==2 &&
                    ((DisabledNode) selPath.getLastPathComponent()).isEnabled()) {
                User partner = (User) ((DefaultMutableTreeNode) selPath.getLastPathComponent()).getUserObject();
                client.startNewSession(partner);
            }
        }
    }

    /**
     * Prints a message naming the kind of row that got the popup gesture, group for level 1 and
     * contact for level 2; other levels, ordinary presses and presses off any row print nothing.
     */
    private void mousePressedContactTreeHandler(java.awt.event.MouseEvent evt) {
            TreePath selPath = jTreeContacts.getPathForLocation(evt.getX(), evt.getY());
            if (evt.isPopupTrigger() && selPath != null) {
                if (((DisabledNode) selPath.getLastPathComponent()).getLevel()==1) {
                    System.out.println("Is PopupTrigger Group !");
                }
                if (((DisabledNode) selPath.getLastPathComponent()).getLevel()==2) {
                    System.out.println("Is PopupTrigger Contact !");
                }

            }
    }

    /**
     * Same checks as mousePressedContactTreeHandler, for platforms that report the popup trigger
     * on release.
     */
    private void mouseReleasedContactTreeHandler(java.awt.event.MouseEvent evt) {
        TreePath selPath = jTreeContacts.getPathForLocation(evt.getX(), evt.getY());
        if (evt.isPopupTrigger() && selPath != null) {
            if (((DisabledNode) selPath.getLastPathComponent()).getLevel()==1) {
                System.out.println("Is PopupTrigger Group !");
            }
            if (((DisabledNode) selPath.getLastPathComponent()).getLevel()==2) {
                System.out.println("Is PopupTrigger Contact !");
            }
        }
    }

    private DefaultTreeModel getTreeModel(){
        return client.getGroupListTreeModel();
    }

    /**
     * Opens a new SessionWindow bound to this client and the given session; update calls it only
     * on the event dispatch thread.
     */
    private void startNewSession(Session session){
        new SessionWindow(client, session).setVisible(true);
    }

    /**
     * Null data is ignored. Only data whose class is exactly Session opens a window, because
     * getClass() == excludes subclasses. A session from the client's message thread waits until
     * its window is built on the event dispatch thread, so the window sees its first line.
     */
    public void update(Observable observable, final Object data) {
        if (data != null){
            if (data.getClass()==Session.class){
                if (EventQueue.isDispatchThread()) {
                    startNewSession((Session)data);
                } else {
                    try {
                        // invokeAndWait blocks the notifying thread until startNewSession returns
                        // on the event dispatch thread. An interrupt, or an exception thrown while
                        // the window is built, is caught here and only printed, so the client's
                        // thread carries on.
                        EventQueue.invokeAndWait(() -> startNewSession((Session)data));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** Returns an ImageIcon, or null if the path was invalid. */
    private ImageIcon createImageIcon(String path, String description) {
        java.net.URL imgURL = getClass().getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL, description);
        } else {
            // The null returned here is passed unchanged to the renderer and to GraydIcon by the
            // constructor.
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }

    private javax.swing.JMenuBar jMenuBar;
    private javax.swing.JMenu jMenuConference;
    private javax.swing.JMenu jMenuFile;
    private javax.swing.JMenuItem jMenuItemAddContact;
    private javax.swing.JMenuItem jMenuItemConference;
    private javax.swing.JMenuItem jMenuItemDeleteContact;
    private javax.swing.JMenuItem jMenuItemDeleteGroup;
    private javax.swing.JMenuItem jMenuItemEditContacts;
    private javax.swing.JMenuItem jMenuItemEditGroups;
    private javax.swing.JMenuItem jMenuItemLogout;
    private javax.swing.JMenuItem jMenuItemProfile;
    private javax.swing.JPopupMenu jPopupMenuContact;
    private javax.swing.JPopupMenu jPopupMenuGroup;
    private javax.swing.JScrollPane jScrollPaneContacts;
    private javax.swing.JTree jTreeContacts;
    private javax.swing.JMenu jMenuContacts;

}
