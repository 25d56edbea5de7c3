package us.ihmc.swing;

import javax.swing.JFrame;

/**
 * The JFrame of the startup frame.
 */
public class SafeJFrame extends JFrame
{
    public SafeJFrame(String title)
    {
        // Only passes the title on to JFrame.
        super(title);
    } //end Constructor
} //end class SafeJFrame
