package edu.uwf.utils;

public class Exiting
{
    /**
     * Prints the message and ends the process with status 1.
     */
    public static void exitWithMessage(String message)
    {
        System.err.println(message);
        // Never returns; status 1 reports a failed run.
        System.exit(1);
    } //end exitWithMessage
} //end class Exiting
