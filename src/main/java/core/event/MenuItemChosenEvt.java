package core.event;

import core.base.CoreMenuContainer;

import java.util.EventObject;

/**
 * Posted to a CoreMenuContainer when one of its menu items is chosen; the container is the
 * source.
 */
public class MenuItemChosenEvt extends EventObject
{
    public MenuItemChosenEvt(String menuSpec, CoreMenuContainer container)
    {
        // EventObject rejects a null source, so the container must not be null.
        super(container);
        _menuSpec = menuSpec;
    } //end Constructor

    public String getMenuSpec()
    {
        return _menuSpec;
    } //end getMenuSpec

    protected String _menuSpec;
} //end class MenuItemChosenEvt
