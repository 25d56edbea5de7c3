package core.util;

import java.util.ResourceBundle;

/**
 * The localized strings of one resource bundle.
 */
public class I18N
{
    public I18N(String bundleName)
    {
        // Throws MissingResourceException here when the bundle is absent; getString throws it for
        // an absent key.
        _bundle = ResourceBundle.getBundle(bundleName);
    } //end Constructor

    public String getString(String key)
    {
        return _bundle.getString(key);
    } //end getString

    private ResourceBundle _bundle;
} //end class I18N
