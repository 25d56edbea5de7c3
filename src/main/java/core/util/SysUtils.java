package core.util;

import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;

public class SysUtils
{
    /**
     * 1 Windows, 2 Linux, 3 other Unix, 4 macOS, 0 anything else.
     */
    public static int currentOS()
    {
        // A missing property reads as empty and falls through to the separator test.
        String name = System.getProperty("os.name", "").toLowerCase();
        if(name.startsWith("windows"))
            return 1;
        if(name.startsWith("linux"))
            return 2;
        if(name.startsWith("mac"))
            return 4;
        // Any other system whose separator is '/' counts as Unix.
        return File.separatorChar == '/' ? 3 : 0;
    } //end currentOS

    public static Rectangle getDefaultScreenUsableBounds()
    {
        return new ScreenInfo(
            GraphicsEnvironment
                .getLocalGraphicsEnvironment()
                .getDefaultScreenDevice()
                .getDefaultConfiguration()).rUsableBnds;
    } //end getDefaultScreenUsableBounds

    /**
     * The screen whose bounds hold the point, else the default screen.
     */
    public static ScreenInfo getScreenContaining(Point p)
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        for(GraphicsDevice device : ge.getScreenDevices())
        {
            // The first device whose bounds contain the point wins; a point off every screen falls
            // through to the default screen.
            if(device.getDefaultConfiguration().getBounds().contains(p))
                return new ScreenInfo(device.getDefaultConfiguration());
        }
        return new ScreenInfo(ge.getDefaultScreenDevice().getDefaultConfiguration());
    } //end getScreenContaining

    public static void safelySetVisible(Window wnd, boolean visible)
    {
        // The window is touched only on the event thread, and the call returns once that has run.
        runOnEventThread(() -> wnd.setVisible(visible));
    } //end safelySetVisible

    public static void safelyDispose(Window wnd)
    {
        runOnEventThread(wnd::dispose);
    } //end safelyDispose

    /**
     * The file as given when it exists, else the same name beside the folder or jar that the
     * application's classes come from.
     */
    public static File locatePackagedFile(String name)
    {
        File f = new File(name);
        if(f.exists())
            return f;
        try
        {
            // This can throw, e.g. for a null code source or a URL that is not a file. Then the
            // name is returned as given.
            File home =
                new File(SysUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            // For a jar this is the jar's folder; for a classes folder, the folder above it.
            return new File(home.getParentFile(), name);
        }
        catch(Exception ex)
        {
            return f;
        }
    } //end locatePackagedFile

    /**
     * Runs the task on the event thread and waits for it, from any thread; a modal dialog made
     * visible this way blocks the caller until it closes.
     */
    private static void runOnEventThread(Runnable task)
    {
        // invokeAndWait throws an Error when called on the event thread, so the task runs directly
        // here.
        if(EventQueue.isDispatchThread())
        {
            task.run();
            return;
        }
        try
        {
            EventQueue.invokeAndWait(task);
        }
        catch(InterruptedException ex)
        {
            // Keeps the interrupt flag set; the task may not have run.
            Thread.currentThread().interrupt();
        }
        catch(java.lang.reflect.InvocationTargetException ex)
        {
            // Rethrows the task's own failure, unchecked.
            throw new RuntimeException(ex.getCause());
        }
    } //end runOnEventThread
} //end class SysUtils
