package core.base;

/**
 * The type of the module classes that CoreStarter loads; CoreImp creates each one with its
 * public no-argument constructor and calls terminate() when the core shuts down.
 */
public interface Module
{
    /**
     * Called by CoreImp.terminate(), in reverse creation order.
     */
    public void terminate();
} //end interface Module
