package core.util;

import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * One screen: its bounds less the insets that task bars and menu bars take.
 */
public class ScreenInfo
{
    public ScreenInfo(GraphicsConfiguration gc)
    {
        Rectangle bounds = gc.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        // E.g. bounds 0,0 1920x1080 with a 40-pixel task bar at the bottom give 0,0 1920x1040; x
        // and y keep the screen's offset.
        rUsableBnds =
            new Rectangle(
                bounds.x + insets.left,
                bounds.y + insets.top,
                bounds.width - insets.left - insets.right,
                bounds.height - insets.top - insets.bottom);
    } //end Constructor

    public Rectangle rUsableBnds;
} //end class ScreenInfo
