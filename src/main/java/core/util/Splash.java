package core.util;

import java.awt.MediaTracker;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * A borderless window that shows one image, centred on the screen, from its creation until
 * goAway().
 */
public class Splash extends JWindow
{
    public Splash(URL imageUrl)
    {
        _icon = new ImageIcon(imageUrl);
        getContentPane().add(new JLabel(_icon));
        // Packed before centring, so the centring uses the image's size.
        pack();
        setLocationRelativeTo(null);
        SysUtils.safelySetVisible(this, true);
    } //end Constructor

    /**
     * True once the image has finished loading, also when loading failed.
     */
    public boolean isImageLoaded()
    {
        // COMPLETE, ABORTED and ERRORED all count as loaded; only LOADING does not.
        return _icon.getImageLoadStatus() != MediaTracker.LOADING;
    } //end isImageLoaded

    public void goAway()
    {
        SysUtils.safelyDispose(this);
    } //end goAway

    private ImageIcon _icon;
} //end class Splash
