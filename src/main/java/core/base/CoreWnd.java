package core.base;

import javax.swing.JFrame;

/**
 * Base of the application windows.
 */
public class CoreWnd extends JFrame
{
    public CoreWnd(String title)
    {
        super(title);
    } //end Constructor

    /**
     * The frame that owns this window's dialogs.
     */
    public JFrame getDialogParentFrame()
    {
        // Subclasses may return another frame; CoreDialog takes its owner from this method, not
        // from the window itself.
        return this;
    } //end getDialogParentFrame
} //end class CoreWnd
