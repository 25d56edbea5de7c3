package core.base;

import javax.swing.JDialog;

/**
 * A dialog of a CoreWnd, owned by that window's dialog parent frame; the window may be null.
 */
public class CoreDialog extends JDialog
{
    public CoreDialog(CoreWnd parentWnd, String title)
    {
        // A null window gives a dialog with no owner frame instead of a NullPointerException.
        super(parentWnd != null ? parentWnd.getDialogParentFrame() : null, title);
        _parentWnd = parentWnd;
    } //end Constructor

    public CoreWnd getParentWnd()
    {
        return _parentWnd;
    } //end getParentWnd

    protected CoreWnd _parentWnd;
} //end class CoreDialog
