package edu.uwf.utils.logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Sets up java.util.logging once for the process.
 */
public class LogAdmin
{
    /**
     * The first call reads configFile as java.util.logging configuration when it exists (else the
     * defaults stay) and, with debugLogging, turns the root logger's level to ALL; later calls
     * return the same instance.
     *
     * @throws IOException when the file exists but cannot be read
     */
    public static synchronized LogAdmin getLogAdmin(String configFile, boolean debugLogging)
        throws IOException
    {
        // Only the first call uses its arguments; later calls ignore them.
        if(_logAdmin == null)
        {
            if(new File(configFile).exists())
            {
                // If reading throws, _logAdmin stays null, so the next call tries again.
                try(InputStream in = new FileInputStream(configFile))
                {
                    LogManager.getLogManager().readConfiguration(in);
                }
            }
            if(debugLogging)
                Logger.getLogger("").setLevel(Level.ALL);
            _logAdmin = new LogAdmin();
        }
        return _logAdmin;
    } //end getLogAdmin

    private static LogAdmin _logAdmin = null;
} //end class LogAdmin
