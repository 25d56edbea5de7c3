package core.exception;

/**
 * Thrown when an image resource cannot be found.
 */
public class ImageNotFoundXcp extends Exception
{
    public ImageNotFoundXcp(String imageName)
    {
        // The name as requested, without the images/ prefix that ImageLoader adds.
        super("Image not found: " + imageName);
    } //end Constructor
} //end class ImageNotFoundXcp
