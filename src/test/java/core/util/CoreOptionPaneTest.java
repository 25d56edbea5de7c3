/*
 * Tests CoreOptionPane's blocking panes by answering them from a background thread. whenShown
 * polls the open windows until a showing JDialog with the given title appears, then runs the
 * action on it on the event thread. press clicks buttons found by their text. The tests check the
 * returned index of a clicked option, -1 for a pane disposed without a choice and for a message
 * pane closed with OK, and that bad arguments throw IllegalArgumentException.
 */
package core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import core.base.CoreWnd;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

public class CoreOptionPaneTest
{
    /**
     * Once a dialog with this title shows, runs the action on it on the event thread. It waits a
     * little first, as JOptionPane resets its value when the dialog's shown event arrives.
     */
    private static void whenShown(String title, Consumer<JDialog> action)
    {
        // showMessage blocks until the dialog closes, so the watcher has to be started before it
        // is called.
        Thread watcher = new Thread(() ->
        {
            while(true)
            {
                for(Window w : Window.getWindows())
                {
                    // Matching on the title keeps the watcher from acting on a leftover dialog
                    // from an earlier pane.
                    if(w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle()))
                    {
                        try
                        {
                            Thread.sleep(300);
                        }
                        catch(InterruptedException ex)
                        {
                            return;
                        }
                        // Swing components may only be touched on the event thread, so the action
                        // is queued there.
                        SwingUtilities.invokeLater(() -> action.accept((JDialog)w));
                        return;
                    }
                }
                try
                {
                    Thread.sleep(50);
                }
                catch(InterruptedException ex)
                {
                    return;
                }
            }
        });
        // A daemon watcher whose dialog never appears cannot keep the JVM alive.
        watcher.setDaemon(true);
        watcher.start();
    }

    /**
     * Recurses through nested containers, because the buttons sit in panels inside the dialog;
     * every button with matching text is clicked.
     */
    private static void press(Container c, String text)
    {
        for(Component child : c.getComponents())
        {
            if(child instanceof JButton && text.equals(((JButton)child).getText()))
                ((JButton)child).doClick();
            else if(child instanceof Container)
                press((Container)child, text);
        }
    }

    /**
     * The timeout ends the test if the watcher never closes the dialog and showMessage keeps
     * blocking.
     */
    @Test(timeout = 30000)
    public void optionPaneReturnsTheClickedIndex()
    {
        String[] options = {"Red", "Green", "Blue"};
        whenShown("pick", dlg -> press(dlg, "Blue"));
        // Blue is option 2, and the initial value Green does not change the index that is
        // returned.
        assertEquals(2, new CoreOptionPane("pick", "Which one?", options, "Green").showMessage());

        whenShown("close", JDialog::dispose);
        // Disposing the dialog without pressing a button gives -1.
        assertEquals(-1, new CoreOptionPane("close", "Which one?", options, "Green").showMessage());
    }

    @Test(timeout = 30000)
    public void messagePaneWithWindowReturnsOnOk()
    {
        CoreWnd wnd = new CoreWnd("owner");
        try
        {
            // The OK text comes from the look and feel's defaults, so the button is found whatever
            // the locale.
            whenShown("note", dlg -> press(dlg, UIManager.getString("OptionPane.okButtonText")));
            assertEquals(-1, new CoreOptionPane("note", "Saved.", CoreOptionPane.INFO, wnd).showMessage());
        }
        finally
        {
            wnd.dispose();
        }
    }

    @Test
    public void rejectsBadArguments()
    {
        // 3 is rejected as a message type.
        assertThrows(IllegalArgumentException.class, () -> new CoreOptionPane("t", "m", 3));
        // The initial value "C" is not among the options.
        assertThrows(IllegalArgumentException.class,
            () -> new CoreOptionPane("t", "m", new String[] {"A", "B"}, "C"));
        assertThrows(IllegalArgumentException.class,
            () -> new CoreOptionPane("t", "m", CoreOptionPane.INFO, (CoreWnd)null));
    }
}
