package core.base;

import core.event.MenuItemChosenEvt;

/**
 * Receives the events of the menu items that MenuItemParams builds for it.
 */
public interface CoreMenuContainer
{
    /**
     * menuSpec is the spec the item was created with, the same string as evt.getMenuSpec().
     */
    public void postMenuItemEvt(String menuSpec, MenuItemChosenEvt evt);
} //end interface CoreMenuContainer
