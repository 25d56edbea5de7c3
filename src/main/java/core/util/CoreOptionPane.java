/*
 * Shows modal message and choice dialogs built on WrappingJOptionPane, either through an instance
 * or through static overloads. An instance's constructors validate and store the arguments for a
 * later showMessage(), which picks a static overload by which parent was stored and whether
 * options were given. The parent-typed option overloads narrow their parent to a Component and
 * funnel into the seven-argument showMessage. Each plain message method repeats one sequence: map
 * the type code, create the dialog, fix its size, center it on its screen, show it, pause on one
 * OS code, then dispose it. The application icon is loaded once and cached statically.
 */
package core.util;

import core.base.CoreDialog;
import core.base.CoreWnd;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class CoreOptionPane
{
    /**
     * Any method taking one of these codes rejects every other int, whether in a constructor or at
     * display time.
     */
    public static final int WARNING = 0;
    public static final int ERROR = 1;
    public static final int INFO = 2;

    /**
     * Returned by the choice dialogs when the user closes without choosing or the value matches no
     * option. Being JOptionPane's -1, it equals what showMessage() returns for a plain message.
     */
    public static final int CLOSED_OPTION = JOptionPane.CLOSED_OPTION;

    //type must be WARNING, ERROR or INFO.
    //If any other is present, will throw exception
    public CoreOptionPane(String title, String message, int type)
    {
        // The null checks run before the type check, so a null title is reported even when the
        // type is also bad.
        if(title == null)
            throw new IllegalArgumentException("title");
        if(message == null)
            throw new IllegalArgumentException("message");
        switch(type)
        {
            case WARNING :
            case ERROR :
            case INFO :
                break;
            default :
                throw new IllegalArgumentException("type");
        }
        // _options stays null here, so showMessage() shows a one-button message dialog with no
        // owner and returns -1.
        _title = title;
        _message = message;
        _type = type;
    } //end CoreOptionPane

    //type must be WARNING, ERROR or INFO.
    //If any other is present, will throw exception
    public CoreOptionPane(
        String title,
        String message,
        int type,
        CoreWnd parentWnd)
    {
        if(title == null)
            throw new IllegalArgumentException("title");
        if(message == null)
            throw new IllegalArgumentException("message");
        if(parentWnd == null)
            throw new IllegalArgumentException("parentWnd");
        switch(type)
        {
            case WARNING :
            case ERROR :
            case INFO :
                break;
            default :
                throw new IllegalArgumentException("type");
        }
        _title = title;
        _message = message;
        _type = type;
        // Each constructor stores at most one parent, and showMessage() checks _parentWnd before
        // _parentDlg.
        _parentWnd = parentWnd;
    } //end CoreOptionPane

    //type must be WARNING, ERROR or INFO.
    //If any other is present, will throw exception
    public CoreOptionPane(
        String title,
        String message,
        int type,
        CoreDialog parentDlg)
    {
        if(title == null)
            throw new IllegalArgumentException("title");
        if(message == null)
            throw new IllegalArgumentException("message");
        if(parentDlg == null)
            throw new IllegalArgumentException("parentDlg");
        switch(type)
        {
            case WARNING :
            case ERROR :
            case INFO :
                break;
            default :
                throw new IllegalArgumentException("type");
        }
        _title = title;
        _message = message;
        _type = type;
        _parentDlg = parentDlg;
    } //end CoreOptionPane

    //showMessage() returns the index of the option clicked by user
    public CoreOptionPane(
        String title,
        String message,
        String[] options,
        String focus)
    {
        if(title == null)
            throw new IllegalArgumentException("title");
        if(message == null)
            throw new IllegalArgumentException("message");
        if(options == null)
            throw new IllegalArgumentException("options");
        if(focus == null)
            throw new IllegalArgumentException("focus");
        // The option constructors leave _type at 0. The option path never reads it and always
        // shows a warning-style dialog.
        _title = title;
        _message = message;
        _options = options;
        // Fails with IllegalArgumentException("focus") at construction, not at display time, if
        // focus is not one of the labels.
        _focus = checkOptions(options, focus);
    } //end CoreOptionPane

    //showMessage() returns the index of the option clicked by user
    public CoreOptionPane(
        String title,
        String message,
        CoreWnd parentWnd,
        String[] options,
        String focus)
    {
        if(title == null)
            throw new IllegalArgumentException("title");
        if(message == null)
            throw new IllegalArgumentException("message");
        if(parentWnd == null)
            throw new IllegalArgumentException("parentWnd");
        if(options == null)
            throw new IllegalArgumentException("options");
        if(focus == null)
            throw new IllegalArgumentException("focus");
        _title = title;
        _message = message;
        _parentWnd = parentWnd;
        _options = options;
        _focus = checkOptions(options, focus);
    } //end CoreOptionPane

    //showMessage() returns the index of the option clicked by user
    public CoreOptionPane(
        String title,
        String message,
        CoreDialog parentDlg,
        String[] options,
        String focus)
    {
        if(title == null)
            throw new IllegalArgumentException("title");
        if(message == null)
            throw new IllegalArgumentException("message");
        if(options == null)
            throw new IllegalArgumentException("options");
        if(focus == null)
            throw new IllegalArgumentException("focus");
        if(parentDlg == null)
            throw new IllegalArgumentException("parentDlg");
        _title = title;
        _message = message;
        _parentDlg = parentDlg;
        _options = options;
        _focus = checkOptions(options, focus);
    } //end CoreOptionPane

    /**
     * Option dialogs return the chosen index or CLOSED_OPTION, and message dialogs fall through to
     * -1. For example, options {"Yes","No"} with a CoreWnd parent go to the CoreWnd option
     * overload, which uses the window's content pane as parent.
     */
    public int showMessage()
    {
        if(_parentWnd != null)
        {
            if(_options != null)
                return showMessage(_parentWnd,
                                   _title,
                                   _message,
                                   _options,
                                   _focus);
            showMessage(_parentWnd, _title, _message, _type);
        }
        else if(_parentDlg != null)
        {
            if(_options != null)
                return showMessage(_parentDlg,
                                   _title,
                                   _message,
                                   _options,
                                   _focus);
            showMessage(_parentDlg, _title, _message, _type);
        }
        else
        {
            if(_options != null)
                return showMessage(_title, _message, _options, _focus);
            showMessage(_title, _message, _type);
        }
        return -1;
    } //end showMessage

    /**
     * This is the owner-less variant: the dialog gets a null parent, and no application icon is
     * passed even for INFO.
     */
    public static void showMessage(String title, String message, int type)
    {
        int jOptionPaneType = -1;
        //JOPtionPane.WARNING_MESSAGE != pane.WARNING so we have to map
        if(type == WARNING)
            jOptionPaneType = JOptionPane.WARNING_MESSAGE;
        else if(type == ERROR)
            jOptionPaneType = JOptionPane.ERROR_MESSAGE;
        else if(type == INFO)
            jOptionPaneType = JOptionPane.INFORMATION_MESSAGE;
        else
            throw new IllegalArgumentException("type");
        WrappingJOptionPane optionPane =
            new WrappingJOptionPane(message, jOptionPaneType, JOptionPane.DEFAULT_OPTION);
        JDialog dlg = optionPane.createDialog(null, title);
        dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dlg.setResizable(false);
        // Centering comes after createDialog, which packs the dialog, so its size is already
        // known.
        centerOnScreen(dlg);

        SysUtils.safelySetVisible(dlg, true);
        if(SysUtils.currentOS() == 4)
        {
            // short pause on Mac OS before disposing the dialog
            try
            {
                Thread.sleep(80);
            }
            catch(InterruptedException ex)
            {}
        }
        SysUtils.safelyDispose(dlg);
    } //end showMessage

    /**
     * dlg must be non-null because it is dereferenced before any check. No application icon is
     * used, even for INFO.
     */
    public static void showMessage(
        CoreDialog dlg,
        String title,
        String message,
        int type)
    {
        int jOptionPaneType = -1;
        //JOPtionPane.WARNING_MESSAGE != pane.WARNING so we have to map
        if(type == WARNING)
            jOptionPaneType = JOptionPane.WARNING_MESSAGE;
        else if(type == ERROR)
            jOptionPaneType = JOptionPane.ERROR_MESSAGE;
        else if(type == INFO)
            jOptionPaneType = JOptionPane.INFORMATION_MESSAGE;
        else
            throw new IllegalArgumentException("type");
        WrappingJOptionPane optionPane =
            new WrappingJOptionPane(message, jOptionPaneType, JOptionPane.DEFAULT_OPTION);
        // Prefer the parent window's dialog parent frame so the message is owned by the top-level
        // frame; fall back to the dialog itself when it has no parent window.
        Component owner = dlg;
        if(dlg.getParentWnd() != null)
            owner = dlg.getParentWnd().getDialogParentFrame();
        JDialog frameDlg = optionPane.createDialog(owner, title);
        frameDlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frameDlg.setResizable(false);
        centerOnScreen(frameDlg);

        SysUtils.safelySetVisible(frameDlg, true);
        if(SysUtils.currentOS() == 4)
        {
            // short pause on Mac OS before disposing the dialog
            try
            {
                Thread.sleep(80);
            }
            catch(InterruptedException ex)
            {}
        }
        SysUtils.safelyDispose(frameDlg);
    } //end showMessage

    /**
     * This is the only type-code message form that shows the application icon for INFO. wnd must
     * be non-null because its dialog parent frame is read unconditionally.
     */
    public static void showMessage(
        CoreWnd wnd,
        String title,
        String message,
        int type)
    {
        int jOptionPaneType = -1;
        //JOptionPane.WARNING_MESSAGE != pane.WARNING so we have to map
        if(type == WARNING)
            jOptionPaneType = JOptionPane.WARNING_MESSAGE;
        else if(type == ERROR)
            jOptionPaneType = JOptionPane.ERROR_MESSAGE;
        else if(type == INFO)
            jOptionPaneType = JOptionPane.INFORMATION_MESSAGE;
        else
            throw new IllegalArgumentException("type");

        // Stays null for WARNING and ERROR, and also for INFO when no icon resource is found.
        Icon icon = null;
        if(type == INFO)
            icon = getApplicationIcon();

        WrappingJOptionPane optionPane =
            new WrappingJOptionPane(
                message,
                jOptionPaneType,
                JOptionPane.DEFAULT_OPTION,
                icon);
        JDialog frameDlg =
            optionPane.createDialog(wnd.getDialogParentFrame(), title);
        frameDlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frameDlg.setResizable(false);
        centerOnScreen(frameDlg);

        SysUtils.safelySetVisible(frameDlg, true);
        if(SysUtils.currentOS() == 4)
        {
            // short pause on Mac OS before disposing the dialog
            try
            {
                Thread.sleep(80);
            }
            catch(InterruptedException ex)
            {}
        }
        SysUtils.safelyDispose(frameDlg);
    } //end showMessage

    /**
     * The parent-specific option overloads only choose a Component parent and delegate. The forms
     * without a type show a warning.
     */
    public static int showMessage(
        String title,
        String message,
        String[] options,
        String focus)
    {
        return showMessage((Component)null, title, message, options, focus);
    } //end showMessage

    public static int showMessage(
        CoreDialog dlg,
        String title,
        String message,
        String[] options,
        String focus)
    {
        return showMessage((Component)dlg, title, message, options, focus);
    } //end showMessage

    /**
     * A null wnd is accepted and gives an owner-less dialog; otherwise the window's content pane
     * serves as parent.
     */
    public static int showMessage(
        CoreWnd wnd,
        String title,
        String message,
        String[] options,
        String focus)
    {
        return showMessage(
            wnd != null ? wnd.getContentPane() : null,
            title,
            message,
            options,
            focus);
    } //end showMessage

    public static int showMessage(
        String title,
        String message,
        String[] options,
        String focus,
        int type)
    {
        return showMessage((Component)null, title, message, options, focus, type);
    } //end showMessage

    public static int showMessage(
        CoreDialog dlg,
        String title,
        String message,
        String[] options,
        String focus,
        int type)
    {
        return showMessage((Component)dlg, title, message, options, focus, type);
    } //end showMessage

    public static int showMessage(
        CoreWnd wnd,
        String title,
        String message,
        String[] options,
        String focus,
        int type)
    {
        return showMessage(
            wnd != null ? wnd.getContentPane() : null,
            title,
            message,
            options,
            focus,
            type);
    } //end showMessage

    /**
     * additionalComponent, if non-null, is laid out below the option pane by the seven-argument
     * Component form.
     */
    public static int showMessage(
        CoreWnd wnd,
        String title,
        String message,
        String[] options,
        String focus,
        int type,
        Component additionalComponent)
    {
        return showMessage(
            wnd != null ? wnd.getContentPane() : null,
            title,
            message,
            options,
            focus,
            type,
            additionalComponent);
    } //end showMessage

    /**
     * Shows message as an information dialog with an empty title via the four-argument form, which
     * also adds the application icon.
     */
    public static void showMessageDialog(
        Component parent,
        String message)
    {
        showMessageDialog(null, message, "", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * messageType here is a JOptionPane message constant passed through as is, not one of the
     * WARNING, ERROR or INFO codes used elsewhere. Only INFORMATION_MESSAGE gets the application
     * icon.
     */
    public static void showMessageDialog(
        Component parent,
        String message,
        String title,
        int messageType)
    {
        Icon icon = null;
        if(messageType == JOptionPane.INFORMATION_MESSAGE)
            icon = getApplicationIcon();

        WrappingJOptionPane optionPane = new WrappingJOptionPane(
            message,
            messageType,
            JOptionPane.DEFAULT_OPTION,
            icon);
        JDialog frameDlg = optionPane.createDialog(parent, title);
        frameDlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frameDlg.setResizable(false);
        centerOnScreen(frameDlg);

        SysUtils.safelySetVisible(frameDlg, true);
        if(SysUtils.currentOS() == 4)
        {
            // short pause on Mac OS before disposing the dialog
            try
            {
                Thread.sleep(80);
            }
            catch(InterruptedException ex)
            {}
        }
        SysUtils.safelyDispose(frameDlg);
    }

    /**
     * Shows a Yes/No question dialog and returns the pane's Integer value, for example
     * JOptionPane.YES_OPTION (0) for Yes. It returns CLOSED_OPTION when the value is null or not
     * an Integer.
     */
    public static int showConfirmDialog(Component parent,
                                        String message)
    {

        WrappingJOptionPane optionPane =
            new WrappingJOptionPane(message,
                             JOptionPane.QUESTION_MESSAGE,
                             JOptionPane.YES_NO_OPTION);
        // UIManager supplies the installed look and feel's default option-pane title.
        String title = UIManager.getString(
            "OptionPane.titleText");
        JDialog dialog = optionPane.createDialog(parent, title);

        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.pack();
        dialog.setResizable(false);

        centerOnScreen(dialog);

        SysUtils.safelySetVisible(dialog, true);
        if(SysUtils.currentOS() == 4)
        {
            // short pause on Mac OS before disposing the dialog
            try
            {
                Thread.sleep(80);
            }
            catch(InterruptedException ex)
            {}
        }
        SysUtils.safelyDispose(dialog);
        // The value is read after disposal because the chosen value is held by the option pane,
        // not the dialog.
        Object selectedValue = optionPane.getValue();

        if (selectedValue == null)
            return JOptionPane.CLOSED_OPTION;
        if (selectedValue instanceof Integer)
                return ((Integer)selectedValue).intValue();
        return JOptionPane.CLOSED_OPTION;
    } //end showConfirmDialog

    //returns the "pos number" of text on option  in  options array
    //which get clicked by user
    private static int showMessage(
        Component parent,
        String title,
        String message,
        String[] options,
        String focus)
    {
        // This is the default for choice dialogs with no type. Every option overload without a
        // type, and showMessage() with options, reaches here and shows a warning.
        return showMessage(parent, title, message, options, focus, WARNING);
    } //end showMessage

    //returns the "pos number" of text on option  in  options array
    //which get clicked by user
    public static int showMessage(
        Component parent,
        String title,
        String message,
        String[] options,
        String focus,
        int type)
    {
        // Passes a null additionalComponent, so the dialog keeps the size createDialog gave it.
        return showMessage(parent, title, message, options, focus, type, null);
    } //end showMessage

    //returns the "pos number" of text on option  in  options array
    //which get clicked by user
    public static int showMessage(
        Component parent,
        String title,
        String message,
        String[] options,
        String focus,
        int type,
        Component additionalComponent)
    {
        int jOptionPaneType = -1;
        //JOPtionPane.WARNING_MESSAGE != pane.WARNING so we have to map
        if(type == WARNING)
            jOptionPaneType = JOptionPane.WARNING_MESSAGE;
        else if(type == ERROR)
            jOptionPaneType = JOptionPane.ERROR_MESSAGE;
        else if(type == INFO)
            jOptionPaneType = JOptionPane.INFORMATION_MESSAGE;
        else
            throw new IllegalArgumentException("type");

        // As in the CoreWnd message form, only INFO carries the application icon, and that icon
        // may be null if no resource is found.
        Icon icon = null;
        if(type == INFO)
            icon = getApplicationIcon();

        // options and focus are handed to WrappingJOptionPane. checkOptions runs only in the
        // constructors, not on these static paths.
        WrappingJOptionPane optionPane =
            new WrappingJOptionPane(
                message,
                jOptionPaneType,
                JOptionPane.DEFAULT_OPTION,
                icon,
                options,
                focus);
        JDialog frameDlg = optionPane.createDialog(parent, title);

        // The extra component goes in the SOUTH slot of the dialog's content pane, below the
        // option pane that createDialog puts in the center. pack() then resizes the dialog before
        // it is centered.
        if(additionalComponent != null)
        {
            frameDlg.getContentPane().add(additionalComponent, BorderLayout.SOUTH);
            frameDlg.pack();
        } //end if
        
        frameDlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frameDlg.setResizable(false);
        centerOnScreen(frameDlg);

        SysUtils.safelySetVisible(frameDlg, true);
        if(SysUtils.currentOS() == 4)
        {
            // short pause on Mac OS before disposing the dialog
            try
            {
                Thread.sleep(80);
            }
            catch(InterruptedException ex)
            {}
        }
        SysUtils.safelyDispose(frameDlg);

        // The value is the clicked option string; it is matched by equals to its index, so
        // duplicate labels always resolve to the first. Closing without a choice gives CLOSED_OPTION.
        Object selectedValue = optionPane.getValue();

        if (selectedValue == null)
            return CLOSED_OPTION;
        // Example: with options {"Save","Discard","Cancel"}, clicking Discard makes the value
        // "Discard", and the loop returns 1.
        int maxCounter = options.length;
        for (int counter = 0; counter < maxCounter; counter++)
        {
            if (options[counter].equals(selectedValue))
                return counter;
        }
        return CLOSED_OPTION;
    } //end showMessage

    /**
     * Returns focus unchanged when it equals some element of options, otherwise throws
     * IllegalArgumentException("focus"). An empty array always throws. The method uses no instance
     * state.
     */
    private String checkOptions(String[] options, String focus)
        throws IllegalArgumentException
    {
        int maxCounter = options.length;
        for(int counter = 0; counter < maxCounter; counter++)
        {
            if(focus.equals(options[counter]))
                return focus;
        }
        throw new IllegalArgumentException("focus");
    } //end checkOptions

    /**
     * Moves the dialog to the middle of the usable area of the screen that contains its current
     * top-left corner. The halves are computed in double and truncated by the int cast.
     */
    private static void centerOnScreen(JDialog dlg)
    {
        Rectangle rBounds = dlg.getBounds();
        Point pos = new Point(rBounds.x, rBounds.y);
        ScreenInfo sci = SysUtils.getScreenContaining(pos);
        // Example: usable bounds at x 0, y 0, width 1920, height 1040 and a 400 by 200 dialog give
        // x = (1920 - 400) / 2.0 = 760 and y = (1040 - 200) / 2.0 = 420. A dialog wider than the
        // area gets an x left of the area's origin.
        pos.x =
            (int)(sci.rUsableBnds.x
                + ((sci.rUsableBnds.width - rBounds.width) / 2.0));
        pos.y =
            (int)(sci.rUsableBnds.y
                + ((sci.rUsableBnds.height - rBounds.height) / 2.0));
        dlg.setLocation(pos);
    } //end centerOnScreen

    /**
     * Cached application icon shared by all instances, filled on the first successful lookup.
     */
    private static Icon _appIcon = null;
    private String _title = null;
    private String _message = null;
    /**
     * Holds a WARNING, ERROR or INFO code for the message constructors; it has no meaning when
     * _options is set.
     */
    private int _type;
    private CoreWnd _parentWnd = null;
    private CoreDialog _parentDlg = null;
    private String[] _options = null;
    private String _focus = null;

    /**
     * Tries the resource paths in order and caches the first one found. When none is found or
     * loading throws, it returns null. Since null is not cached, the lookup is retried on the next
     * call.
     */
    public static Icon getApplicationIcon()
    {
        if(_appIcon == null)
        {
            try
            {
                URL url = CoreOptionPane.class.getResource(
                    "/core/util/images/appIcon48.png");
                if(url == null)
                    url = CoreOptionPane.class.getResource("images/appIcon48.png");
                if(url == null)
                    url = CoreOptionPane.class.getResource(
                        "/core/util/images/applicationIcon.gif");
                if(url != null)
                    _appIcon = new ImageIcon(url);
            }
            catch(Exception ex)
            {}
        } //end if
        return _appIcon;
    } //end getApplicationIcon
}
