package example;

import core.base.Module;
import core.util.SysUtils;

/**
 * The README's example module: CoreStarter creates it, and it opens its window.
 */
public class ExampleMod implements Module
{
    public ExampleMod()
    {
        _wnd = new ExampleWnd();
        // Made visible through SysUtils, so the call runs on the event thread from any thread.
        SysUtils.safelySetVisible(_wnd, true);
    } //end Constructor

    public void terminate()
    {
        SysUtils.safelyDispose(_wnd);
    } //end terminate

    private ExampleWnd _wnd;
} //end class ExampleMod
