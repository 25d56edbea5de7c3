/*
 * Checks that a menu item built from MenuItemParams carries its mnemonic and accelerator. When
 * clicked, it must post its spec, and an event whose source is the container, to that container.
 * The popup variant must have no accelerator, and equals must tell descriptors apart when only the
 * accelerator or the mnemonic differs.
 */
package core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import core.event.MenuItemChosenEvt;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.Test;

public class MenuItemParamsTest
{
    private static final KeyStroke CTRL_I = KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK);

    @Test
    public void menuItemPostsItsSpecToTheContainer()
    {
        List<Object> posted = new ArrayList<>();
        // The container records the spec and then the event, so they end up at indexes 0 and 1.
        CoreMenuContainer container = (menuSpec, evt) ->
        {
            posted.add(menuSpec);
            posted.add(evt);
        };
        MenuItemParams params = new MenuItemParams("About", 1, KeyEvent.VK_A, CTRL_I);
        JMenuItem item = (JMenuItem)params.createMenuComponent("Help/About", "about", container);
        assertEquals(KeyEvent.VK_A, item.getMnemonic());
        assertEquals(CTRL_I, item.getAccelerator());

        // doClick fires the action on this thread before it returns, so posted is already filled
        // when the asserts below run.
        item.doClick();
        assertEquals("Help/About", posted.get(0));
        MenuItemChosenEvt evt = (MenuItemChosenEvt)posted.get(1);
        assertEquals("Help/About", evt.getMenuSpec());
        assertSame(container, evt.getSource());

        assertNull(((JMenuItem)params.createPopupMenuComponent("Help/About", "about", container)).getAccelerator());
    }

    @Test
    public void equalsTellsItemsApartByShortcut()
    {
        assertTrue(new MenuItemParams("A", 1, 65, CTRL_I).equals(new MenuItemParams("A", 1, 65, CTRL_I)));
        // Only the accelerator differs here, and it still makes the two unequal, in either order
        // of comparison.
        assertFalse(new MenuItemParams("A", 1, 65, CTRL_I).equals(new MenuItemParams("A", 1, 65)));
        assertFalse(new MenuItemParams("A", 1, 65).equals(new MenuItemParams("A", 1, 65, CTRL_I)));
        // This one has the same accelerator but no mnemonic, so it differs from one with mnemonic
        // 65.
        assertFalse(new MenuItemParams("A", 1, CTRL_I).equals(new MenuItemParams("A", 1, 65, CTRL_I)));
    }
}
