package core.base;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The core that CoreStarter fills: it registers the module and window classes, creates the
 * modules in load order and terminates them, newest first.
 */
public class CoreImp
{
    /**
     * Keeps a module class in load order.
     *
     * @throws NoSuchMethodException when the class has no public no-argument constructor
     */
    public void addModuleClass(Class classObject) throws NoSuchMethodException
    {
        // Looked up only so that a class without the constructor fails here, at registration, not
        // in instantiateModules().
        classObject.getConstructor();
        _moduleClasses.add(classObject);
        trace("registered module class " + classObject.getName());
    } //end addModuleClass

    /**
     * Registers a window class; once finalizeWndClassRegistration() has run this throws
     * UnsupportedOperationException.
     */
    public void addCoreWndClass(Class classObject)
    {
        _wndClasses.add(classObject);
        trace("registered window class " + classObject.getName());
    } //end addCoreWndClass

    public void finalizeWndClassRegistration()
    {
        _wndClasses = Collections.unmodifiableList(_wndClasses);
        trace("window class registration finalized, " + _wndClasses.size() + " classes");
    } //end finalizeWndClassRegistration

    /**
     * Creates every module class with its no-argument constructor, in load order. The exception
     * of a failing constructor is thrown on; the modules created before it are kept, so that
     * terminate() can shut them down.
     */
    public void instantiateModules() throws Exception
    {
        for(Class classObject : _moduleClasses)
        {
            trace("creating module " + classObject.getName());
            try
            {
                // A class that is not a Module fails the cast with a ClassCastException, which is
                // not unwrapped.
                _modules.add((Module)classObject.getConstructor().newInstance());
            }
            catch(InvocationTargetException xcp)
            {
                // Unwraps the constructor's own exception, so callers see, e.g.,
                // IllegalStateException rather than the reflection wrapper. An Error cause stays
                // wrapped.
                if(xcp.getCause() instanceof Exception)
                    throw (Exception)xcp.getCause();
                throw xcp;
            }
        }
    } //end instantiateModules

    public void terminate()
    {
        // Reverse creation order, so each module terminates before the ones created ahead of it.
        // _modules is not cleared, so a second call terminates every module again.
        for(int i = _modules.size() - 1; i >= 0; i--)
        {
            trace("terminating module " + _modules.get(i).getClass().getName());
            _modules.get(i).terminate();
        }
    } //end terminate

    /**
     * Off by default; when on, each step prints a line prefixed with "CoreImp: " to System.out.
     */
    public void setTrace(boolean trace)
    {
        _trace = trace;
    } //end setTrace

    private void trace(String message)
    {
        if(_trace)
            System.out.println("CoreImp: " + message);
    } //end trace

    private List<Class> _moduleClasses = new ArrayList<>();
    private List<Class> _wndClasses = new ArrayList<>();
    private List<Module> _modules = new ArrayList<>();
    private boolean _trace = false;
} //end class CoreImp
