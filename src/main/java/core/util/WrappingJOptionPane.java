package core.util;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * A JOptionPane that wraps long messages at word boundaries to a fixed number of characters a
 * line.
 */
public class WrappingJOptionPane extends JOptionPane
{
    /**
     * Applies to every instance; there is no per-pane limit.
     */
    public static final int MAX_CHARACTERS_PER_LINE = 70;

    public WrappingJOptionPane(Object message, int messageType, int optionType)
    {
        super(message, messageType, optionType);
    } //end Constructor

    public WrappingJOptionPane(Object message, int messageType, int optionType, Icon icon)
    {
        super(message, messageType, optionType, icon);
    } //end Constructor

    public WrappingJOptionPane(
        Object message,
        int messageType,
        int optionType,
        Icon icon,
        Object[] options,
        Object initialValue)
    {
        super(message, messageType, optionType, icon, options, initialValue);
    } //end Constructor

    /**
     * Overrides JOptionPane's limit, which is Integer.MAX_VALUE. The look and feel breaks message
     * strings longer than this into lines, e.g. a 150-character message into three lines.
     */
    public int getMaxCharactersPerLineCount()
    {
        return MAX_CHARACTERS_PER_LINE;
    } //end getMaxCharactersPerLineCount
} //end class WrappingJOptionPane
