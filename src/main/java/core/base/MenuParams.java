package core.base;

import java.util.Objects;

/**
 * Base of the menu descriptors: the displayed text, the order within the menu and the mnemonic.
 */
public class MenuParams
{
    public MenuParams(String displayedText, int order)
    {
        _text = displayedText;
        _order = order;
    } //end Constructor

    public MenuParams(String displayedText, int order, int mnemonic)
    {
        this(displayedText, order);
        _mnemonic = mnemonic;
    } //end Constructor

    /**
     * Compares text (two nulls count as equal), order and mnemonic. A null other throws
     * NullPointerException.
     */
    public boolean equals(MenuParams other)
    {
        return
            Objects.equals(_text, other._text) &&
            _order == other._order &&
            _mnemonic == other._mnemonic;
    } //end equals

    /**
     * The displayed text, or null when none was given.
     */
    public String toString()
    {
        return _text;
    } //end toString

    protected String _text;
    protected int _order;
    /**
     * -99999 marks an undefined mnemonic.
     */
    protected int _mnemonic = -99999;
} //end class MenuParams
