/*
 * Describes one menu item and builds the Swing JMenuItem for it, adding an optional KeyStroke
 * shortcut to the text, order and mnemonic kept by MenuParams. Both factory methods name the item
 * after the menu spec, set its action command and margin, and attach a MenuItemActionListener.
 * When the item is chosen, that listener wraps the spec and container in a MenuItemChosenEvt and
 * posts it back to the same CoreMenuContainer. Only the menu-bar form applies the mnemonic and the
 * shortcut.
 */
package core.base;

import core.event.MenuItemChosenEvt;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MenuItemParams extends MenuParams
{
    public String toString()
    {
        return super.toString();
    } //end toString

    public MenuItemParams(String displayedText, int order)
    {
        super(displayedText, order);
    } //end Constructor

    /**
     * No mnemonic is passed to the superclass here. A null shortCutKey is allowed and means
     * createMenuComponent sets no accelerator.
     */
    public MenuItemParams(
        String displayedText,
        int order,
        KeyStroke shortCutKey)
    {
        super(displayedText, order);
        _shortcut = shortCutKey;
    } //end Constructor

    public MenuItemParams(String displayedText, int order, int mnemonic)
    {
        super(displayedText, order, mnemonic);
    } //end Constructor

    public MenuItemParams(
        String displayedText,
        int order,
        int mnemonic,
        KeyStroke shortCutKey)
    {
        super(displayedText, order, mnemonic);
        _shortcut = shortCutKey;
    } //end Constructor

    /**
     * True when the inherited parameters match and the shortcuts agree: either both are null, or
     * this one is non-null and equal to the other's. A null shortcut on only one side gives false.
     */
    public boolean equals(MenuItemParams other)
    {
        return
            super.equals(other) &&
            ((this.getShortCutKey() == null &&
                other.getShortCutKey() == null) ||
                (this.getShortCutKey() != null &&
                    this
                    .getShortCutKey()
                    .equals(other.getShortCutKey())));
    } //end equals

    public void setShortCutKey(KeyStroke shortcut)
    {
        _shortcut = shortcut;
    } //end setShortCutKey

    public KeyStroke getShortCutKey()
    {
        return _shortcut;
    } //end getShortCutKey

    public Component createMenuComponent(
        String menuSpec,
        String command,
        CoreMenuContainer menuContainer)
    {
        JMenuItem jMenuItem = new JMenuItem(_text);
        jMenuItem.setName(menuSpec);
        jMenuItem.setActionCommand(command);
        jMenuItem.setMargin(new Insets(2, 6, 2, 6));
        // -99999 marks an undefined mnemonic
        if(_mnemonic != -99999)
            jMenuItem.setMnemonic(_mnemonic);
        if(_shortcut != null)
            jMenuItem.setAccelerator(_shortcut);

        jMenuItem.addActionListener(
            new MenuItemActionListener(menuContainer, menuSpec));
        return jMenuItem;
    } //end createMenuComponent

    /**
     * Unlike createMenuComponent, the popup item gets neither the mnemonic nor the shortcut, only
     * text, name, command, margin and the listener.
     */
    public Component createPopupMenuComponent(
        String menuSpec,
        String command,
        CoreMenuContainer menuContainer)
    {
        JMenuItem jMenuItem = new JMenuItem(_text);
        jMenuItem.setName(menuSpec);
        jMenuItem.setActionCommand(command);
        jMenuItem.setMargin(new Insets(2, 6, 2, 6));

        jMenuItem.addActionListener(
            new MenuItemActionListener(menuContainer, menuSpec));
        return jMenuItem;
    } //end createPopupMenuComponent

    protected KeyStroke _shortcut = null;

    /**
     * This is an inner class, so each listener also keeps a reference to the MenuItemParams that
     * created it; one listener is made per built JMenuItem.
     */
    public class MenuItemActionListener implements ActionListener
    {
        public MenuItemActionListener(
            CoreMenuContainer menuContainer,
            String menuSpec)
        {
            super();
            _menuContainer = menuContainer;
            _menuSpec = menuSpec;
        } //end Constructor

        /**
         * A fresh event is built on every activation. It is keyed by the menu spec the item was
         * created with, not by its action command.
         */
        public void actionPerformed(ActionEvent event)
        {
            MenuItemChosenEvt chosenEvt =
                new MenuItemChosenEvt(_menuSpec, _menuContainer);
            _menuContainer.postMenuItemEvt(_menuSpec, chosenEvt);
        } //end actionPerformed

        protected CoreMenuContainer _menuContainer;
        protected String _menuSpec;
    } //end class MenuItemActionListener

}
