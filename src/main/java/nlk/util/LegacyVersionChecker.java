package nlk.util;

import core.util.SysUtils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class LegacyVersionChecker
{
    /**
     * On macOS only: removes from the Dock the entries that point at a legacy application bundle
     * (named after the application, as CoreStarter sets it) that no longer exists, then restarts
     * the Dock. Anywhere else it returns at once.
     */
    public static void cleanLegacyMacDockIcons() throws Exception
    {
        if(SysUtils.currentOS() != 4)
            return;
        String bundle = System.getProperty("apple.awt.application.name") + ".app";
        String plist =
            System.getProperty("user.home") + "/Library/Preferences/com.apple.dock.plist";
        // Highest index first, so that deleting one entry does not shift the others
        List<Integer> stale = new ArrayList<>();
        // Stops at the first index that PlistBuddy cannot print, which lies past the last entry.
        for(int i = 0; plistBuddy(plist, "Print :persistent-apps:" + i) != null; i++)
        {
            String url =
                plistBuddy(plist, "Print :persistent-apps:" + i + ":tile-data:file-data:_CFURLString");
            // Entries without a file URL are not applications on disk and are skipped.
            if(url == null || !url.startsWith("file:"))
                continue;
            File app = new File(new URI(url));
            // Inserting at the front keeps stale in descending order: matches at 2 and 5 give [5,
            // 2].
            if(app.getName().equals(bundle) && !app.exists())
                stale.add(0, i);
        }
        for(int i : stale)
            plistBuddy(plist, "Delete :persistent-apps:" + i);
        // The Dock is restarted only when an entry was deleted, so that it rereads its
        // preferences.
        if(!stale.isEmpty())
            new ProcessBuilder("killall", "Dock").start().waitFor();
    } //end cleanLegacyMacDockIcons

    /**
     * Runs one PlistBuddy command; its output, or null when it fails.
     */
    private static String plistBuddy(String plist, String command) throws Exception
    {
        // Error output is merged, so reading one stream drains both and the process cannot block
        // on a full pipe.
        Process p =
            new ProcessBuilder("/usr/libexec/PlistBuddy", "-c", command, plist)
                .redirectErrorStream(true)
                .start();
        // Read fully before waitFor, for the same reason.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        return p.waitFor() == 0 ? out : null;
    } //end plistBuddy
} //end class LegacyVersionChecker
