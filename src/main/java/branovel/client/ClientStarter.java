/*
 * Starts the chat client on the Swing event thread: it builds a Client, tries to switch to the
 * Windows look and feel, then opens the login window for that client. A failed look-and-feel
 * switch is only logged, so startup goes on with the default look.
 */
package branovel.client;

import java.awt.EventQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import branovel.gui.LoginWindow;

public class ClientStarter {
    
    private Client client;
    
    public ClientStarter(Client client) {
        this.client = client;
    }
    
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The Client constructor already starts the message-receiving thread, so incoming
                // messages can be handled before any window is shown.
                ClientStarter clientstarter = new ClientStarter(new Client());

                try {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(ClientStarter.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InstantiationException ex) {
                    Logger.getLogger(ClientStarter.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(ClientStarter.class.getName()).log(Level.SEVERE, null, ex);
                } catch (UnsupportedLookAndFeelException ex) {
                    Logger.getLogger(ClientStarter.class.getName()).log(Level.SEVERE, null, ex);
                }

                // The login window is built after the look-and-feel attempt, so its components use
                // whichever look is now active.
                new LoginWindow(clientstarter.client).setVisible(true);
            }
        });
    }
}
