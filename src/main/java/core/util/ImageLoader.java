package core.util;

import core.exception.ImageNotFoundXcp;

import java.net.URL;

import javax.swing.ImageIcon;

public class ImageLoader
{
    /**
     * The image images/name beside the requester's class.
     */
    public static ImageIcon getImageAsImageIcon(Object requester, String name)
        throws ImageNotFoundXcp
    {
        // A relative name, resolved in the package of the requester's class; a null requester
        // throws NullPointerException.
        URL url = requester.getClass().getResource("images/" + name);
        if(url == null)
            throw new ImageNotFoundXcp(name);
        return new ImageIcon(url);
    } //end getImageAsImageIcon
} //end class ImageLoader
