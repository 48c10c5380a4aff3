/*
 * Runs a Client with no windows and reports its notifications as printed lines. The Client's
 * observer reads a null argument as a change of login state and any other as a new Session, to
 * which it attaches a second observer. That observer attaches a progress observer to each
 * FileTransfer and prints everything else as a chat line. Commands come from standard input until
 * it ends, after which the client logs out and the process exits.
 */
package branovel.client;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

import javax.swing.tree.DefaultMutableTreeNode;

import branovel.gui.contactTree.DisabledNode;
import branovel.userinfo.User;

/**
 * A client without windows for the peer-to-peer tests, run in its own network namespace: it
 * observes the Client and its sessions as MainWindow and SessionWindow do, prints what they
 * announce on lines that start with "@@", and takes commands on standard input:
 * login NAME PASSWORD, say FRIEND TEXT, file FRIEND PATH.
 */
public class ChatPeer {

    /**
     * Synchronized so lines from different notifying threads never mix, and flushed so the test
     * process reading this output sees each line as soon as it is printed.
     */
    static synchronized void print(String line) {
        System.out.println("@@ " + line);
        System.out.flush();
    }

    /** The friend's enabled node in the contact tree, as a double-click would find it. */
    static User online(Client client, String name) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, because the friend may not yet show
        // as enabled when the command arrives.
        for (int i = 0; i < 200; i++) {
            Enumeration<?> nodes = ((DefaultMutableTreeNode) client.getGroupListTreeModel().getRoot()).depthFirstEnumeration();
            while (nodes.hasMoreElements()) {
                DisabledNode node = (DisabledNode) nodes.nextElement();
                // Level 2 is root, group, friend, so only friend nodes match; every node is cast
                // to DisabledNode, and disabled ones are passed over.
                if (node.getLevel() == 2 && node.isEnabled() && ((User) node.getUserObject()).getUsername().equals(name)) {
                    return (User) node.getUserObject();
                }
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException(name + " is not online");
    }

    public static void main(String[] args) throws Exception {
        final Client client = new Client();
        client.addObserver(new Observer() {
            public void update(Observable observable, Object data) {
                if (data == null) {
                    print("loggedin " + client.isLoggedIn());
                } else {
                    Session session = (Session) data;
                    print("session " + session.getPartner().getUsername());
                    session.addObserver(new Observer() {
                        public void update(Observable observable, Object data) {
                            if (data instanceof FileTransfer) {
                                final FileTransfer transfer = (FileTransfer) data;
                                transfer.addObserver(new Observer() {
                                    public void update(Observable observable, Object data) {
                                        print("progress " + transfer.getTransferedkBytes() + " of " + transfer.getTotalkBytes());
                                    }
                                });
                            } else {
                                print("line " + data.toString().trim());
                            }
                        }
                    });
                }
            }
        });
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // A limit of 3 keeps spaces inside the last part: "say bob hi there" splits into say,
            // bob and "hi there", and a path with spaces stays whole.
            String[] command = line.split(" ", 3);
            if (command[0].equals("login")) {
                client.login(command[1], command[2]);
            } else if (command[0].equals("say")) {
                client.getSession(online(client, command[1])).sendMessage(command[2]);
            } else if (command[0].equals("file")) {
                client.getSession(online(client, command[1])).NewFileTransfer(command[2]);
            }
        }
        client.logout();
        System.exit(0);
    }
}
