/*
 * Builds a window whose menu bar holds one "Example" menu, with the same three items in a popup
 * menu on the content pane, both made from one MenuItemParams array. The spec string from SPECS is
 * given with each item, and every component posts to this window, so choices from either menu
 * reach postMenuItemEvt. postMenuItemEvt tells the item by its spec: About shows a message, Ask
 * asks for a colour and opens a dialog whose button reports the answer, and Quit ends the process
 * after a confirmation.
 */
package example;

import core.base.CoreDialog;
import core.base.CoreMenuContainer;
import core.base.CoreWnd;
import core.base.MenuItemParams;
import core.event.MenuItemChosenEvt;
import core.util.CoreOptionPane;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * The example's window: one menu, and the same items in a popup menu on right-click.
 */
public class ExampleWnd extends CoreWnd implements CoreMenuContainer
{
    /**
     * Entry i is the spec of items[i], and postMenuItemEvt matches against the same entries, so
     * both arrays must stay in the same order and SPECS must be at least as long as items.
     */
    private static final String[] SPECS = {"Example/About", "Example/Ask", "Example/Quit"};

    public ExampleWnd()
    {
        super("Example");
        // Only About gets a mnemonic (A) and an accelerator (Ctrl+I); the other two items carry
        // just their text and order.
        MenuItemParams[] items = {
            new MenuItemParams(
                "About", 1, KeyEvent.VK_A,
                KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK)),
            new MenuItemParams("Ask...", 2),
            new MenuItemParams("Quit", 3)};
        JMenu menu = new JMenu("Example");
        JPopupMenu popup = new JPopupMenu();
        // Each descriptor yields two separate components, one for the bar menu and one for the
        // popup, because a Swing component can have only one parent.
        for(int i = 0; i < items.length; i++)
        {
            menu.add(items[i].createMenuComponent(SPECS[i], SPECS[i], this));
            popup.add(items[i].createPopupMenuComponent(SPECS[i], SPECS[i], this));
        }
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        setJMenuBar(menuBar);
        ((JComponent)getContentPane()).setComponentPopupMenu(popup);
        JLabel label = new JLabel("Right-click here for the popup menu", SwingConstants.CENTER);
        // The label fills the content pane, so without inheriting the popup a right-click on it
        // would show nothing.
        label.setInheritsPopupMenu(true);
        getContentPane().add(label);
        setSize(400, 300);
        // A null reference component centres the window on the screen.
        setLocationRelativeTo(null);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    } //end Constructor

    public void postMenuItemEvt(String menuSpec, MenuItemChosenEvt evt)
    {
        // menuSpec must not be null, since equals is called on it.
        if(menuSpec.equals(SPECS[0]))
            new CoreOptionPane(
                "About", "An example module of the core.", CoreOptionPane.INFO, this).showMessage();
        else if(menuSpec.equals(SPECS[1]))
        {
            String[] options = {"Red", "Green", "Blue"};
            // choice is the index of the clicked option, or negative when the pane is closed
            // without one, which the button's message checks below.
            int choice =
                new CoreOptionPane(
                    "Ask", "Which colour do you like best?", this, options, "Green").showMessage();
            CoreDialog dlg = new CoreDialog(this, "Answer");
            JButton button = new JButton("Chosen index: " + choice);
            // The listener captures choice and options, so it can report the answer later; for
            // example, choice 2 gives "You chose Blue.".
            button.addActionListener(e -> new CoreOptionPane(
                "Answer",
                choice < 0 ? "Closed without a choice." : "You chose " + options[choice] + ".",
                CoreOptionPane.INFO,
                dlg).showMessage());
            dlg.getContentPane().add(button);
            dlg.pack();
            dlg.setLocationRelativeTo(this);
            // The CoreDialog is non-modal, so postMenuItemEvt returns while the answer dialog
            // stays open.
            dlg.setVisible(true);
        }
        else if(menuSpec.equals(SPECS[2])
            && CoreOptionPane.showConfirmDialog(this, "Quit the example?") == JOptionPane.YES_OPTION)
            System.exit(0);
    } //end postMenuItemEvt
} //end class ExampleWnd
