/*
 * Starts the application. main installs a handler for uncaught exceptions, reads the output flags,
 * redirects output and starts logging, removes leftover legacy install files, and exits if another
 * instance answers on a local port. It then shows an undecorated startup frame and a splash image.
 * Each non-flag argument naming a .zip, .jar or .xml file supplies class names to loadClass, which
 * registers Module and CoreWnd subclasses with the one shared CoreImp. Registration must come
 * before finalizeWndClassRegistration and instantiateModules, and a failure in instantiateModules
 * terminates the core and exits.
 */
package core.util;

import core.base.CoreImp;
import core.base.CoreWnd;
import core.exception.ImageNotFoundXcp;

import edu.uwf.utils.Exiting;
import edu.uwf.utils.logger.LogAdmin;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import nlk.util.LegacyVersionChecker;

import us.ihmc.swing.SafeJFrame;

public class CoreStarter
{
	/**
	 * Runs when the class loads, before main creates any window, so the platform menu-bar and
	 * naming properties are already in place when the toolkit reads them.
	 */
	static
	{
		// 4 is the macOS identifier returned by SysUtils.currentOS()
		if (SysUtils.currentOS() == 4)
		{
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty("apple.awt.application.name", "CmapTools");
			System.setProperty("apple.awt.application.appearance", "system");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", "CmapTools");
		}
	}

	/**
	 * Static so getStartupFrame can reach it from anywhere; it is null until main builds it, and
	 * it has been disposed once main returns.
	 */
	private static SafeJFrame _startupFrame;
	/**
	 * Created by the constructor; every registration and lifecycle call in this class goes through
	 * it.
	 */
	private CoreImp _core;

	/**
	 * Despite the parameter name, the file is read as plain text with one class name per line; for
	 * example "core.mods.FooMod // note" becomes "core.mods.FooMod". Blank and "#" lines reach
	 * loadClass, which ignores them. Errors are logged and never rethrown, so startup goes on with
	 * whatever classes were loaded.
	 */
	protected void loadModuleFile(String xmlFile)
	{
		String funcname = "CoreStarter::loadModuleFile: ";
		System.out.println(funcname + "xmlFile == " + xmlFile);

		try
		{
			File f = SysUtils.locatePackagedFile(xmlFile);
			BufferedReader br = new BufferedReader(new FileReader(f));
			if (br == null)
			{
				System.out.println(
					funcname
						+ "Could not read the xmlFile "
						+ xmlFile);
				return;
			}

			String className;
			while ((className = br.readLine()) != null)
			{
				// Drops everything from the first "//" to the end of the line, then trims, so a
				// line holding only a comment becomes an empty name.
				className = className.replaceAll("\\/\\/.*", "").trim();
				this.loadClass(className);
			}
			br.close();
		}
		catch (FileNotFoundException e)
		{
			System.out.println(
				funcname + "*** ERROR loadModuleFile: Could not open file "
					+ xmlFile);
		}
		catch (IOException e)
		{
			System.out.println(
				funcname
					+ "*** ERROR loadModuleFile: I/O exception error occurred when reading "
					+ xmlFile);
		}
		catch (Exception e)
		{
			System.out.println(
				funcname
					+ "*** ERROR loadModuleFile: exception "
					+ " occurred when reading "
					+ xmlFile);
			e.printStackTrace();
		}

		System.out.println(funcname + "********** Done with loadModuleFile");
	} // loadModuleFile()

	/**
	 * Reads the archive only to list its entry names; each .class entry turns into a binary name,
	 * so "core/base/FooMod.class" becomes "core.base.FooMod". Class.forName then resolves that
	 * name through the normal class loader. Non-class entries are skipped, and errors are logged,
	 * not thrown.
	 */
	protected void loadZipFile(String zipfile)
	{
		String funcname = "CoreStarter::loadZipFile: ";
		System.out.println(funcname + "zipfile ==  " + zipfile);

		try (InputStream inputStream = new FileInputStream(zipfile);
			ZipInputStream zipInputStream = new ZipInputStream(inputStream))
		{
			ZipEntry zipEntry;
			while ((zipEntry = zipInputStream.getNextEntry()) != null)
			{
				String entry = zipEntry.getName();

				if (!entry.endsWith(".class"))
					continue;

				// entry can now be loaded into the VM
				String className = entry.substring(0, entry.indexOf(".class"));
				className = className.replaceAll("\\/", ".");
				this.loadClass(className);
				zipInputStream.closeEntry();
			} // while
		} // try
		catch (FileNotFoundException e)
		{
			System.out.println(
				funcname + "*** ERROR loadZipFile: Could not open file "
					+ zipfile);
		}
		catch (IOException e)
		{
			System.out.println(
				funcname
					+ "*** ERROR loadZipFile: I/O exception error occurred when reading "
					+ zipfile);
		}

		catch (Exception e)
		{
			System.out.println(
				funcname
					+ "*** ERROR loadZipFile: exception "
					+ " occurred when reading "
					+ zipfile);
			e.printStackTrace();
		}

		System.out.println(funcname
			+ "********** Done with loadZipFile");
	}

	/**
	 * Thin delegates to the shared CoreImp; they keep subclasses from needing direct access to
	 * _core.
	 */
	protected void addCoreWndClass(Class classObject)
	{
		_core.addCoreWndClass(classObject);
	}

	protected void finalizeWndClassRegistration()
	{
		_core.finalizeWndClassRegistration();
	}

	protected void instantiateModules() throws Exception
	{
		_core.instantiateModules();
	}

	private void setTrace(boolean trace)
	{
		_core.setTrace(trace);
	}

	public static JFrame getStartupFrame()
	{
		return _startupFrame;
	}

	protected CoreImp getCoreImp()
	{
		return _core;
	}

	/**
	 * Loads only names that end in "Mod" or "Wnd", do not end in "CoreWnd" and do not start with
	 * "#". So "a.b.ToolWnd" loads, while "a.b.Helper", "#a.b.XMod", "core.base.CoreWnd" and "" are
	 * ignored.
	 */
	protected void loadClass(String className)
	{
		if (className.endsWith("CoreWnd")
			|| className.startsWith("#")
			|| !(className.endsWith("Mod") || className.endsWith("Wnd")))
			return;

		Class classObject = null;
		try
		{
			// Catching Throwable also catches linkage and static-initializer errors, so one bad
			// class is logged and skipped instead of stopping startup.
			classObject = Class.forName(className);
		}
		catch (Throwable xcp)
		{
			System.out.println(
				"An exception occurred calling Class.forName ("
					+ className
					+ "):");
			xcp.printStackTrace();
			return;
		}

		// The Module test runs first, so a class that is both a Module and a CoreWnd is registered
		// only as a module. A failure while registering a module ends the process.
		if (core.base.Module.class.isAssignableFrom(classObject))
		{
			try
			{
				_core.addModuleClass(classObject);
			}
			catch (Throwable t)
			{
				t.printStackTrace();
				Exiting.exitWithMessage("CoreStarter::loadZipFile: exiting.");
			}
		}
		else if (CoreWnd.class.isAssignableFrom(classObject))
			_core.addCoreWndClass(classObject);
	}

	public CoreStarter()
	{
		System.out.println("CoreStarter: Initializing the Core.");
		_core = new CoreImp();
	}

	/**
	 * Application entry point: shows the startup frame and splash screen,
	 * loads the modules named in the arguments and instantiates them.
	 */
	public static void main(String[] args)
	{
		// Installed before anything else, so it covers every thread started later. It silently
		// drops a NullPointerException if any frame of its stack is in
		// sun.awt.windows.WInputMethod. Every other exception is printed to System.err, which is
		// looked up at call time and so follows the redirect made below.
		Thread.setDefaultUncaughtExceptionHandler(
			new Thread.UncaughtExceptionHandler()
			{
				@Override
				public void uncaughtException(Thread t, Throwable e)
				{
					if (e instanceof NullPointerException)
					{
						StackTraceElement[] st = e.getStackTrace();
						if (st != null && st.length > 0)
						{
							for (StackTraceElement elem : st)
							{
								if (elem.getClassName() != null
									&& elem
										.getClassName()
										.startsWith("sun.awt.windows.WInputMethod"))
								{
									System.out.println(
										"Suppressed sun.awt.windows.WInputMethod NullPointerException in AWT thread.");
									return;
								}
							}
						}
					}
					System.err
						.print("Exception in thread \"" + t.getName() + "\" ");
					e.printStackTrace(System.err);
				}
			});

		// Defaults: output is redirected to "screen.out" in the working directory, and debug
		// logging is off.
		int numArgs = args.length;
		Splash splash = null;
		URL url = null;
		boolean redirectOutput = true;
		boolean establishDebugLogging = false;
		String redirectOutputFilename = "screen.out";

		int i;
		// The first pass reads only the output flags, because they must be known before the
		// redirect happens. "-redirect log.txt" selects log.txt and skips that argument.
		// "-redirect -d" keeps screen.out and still handles -d. When flags conflict, the last one
		// wins.
		for (i = 0; i < numArgs; i++)
		{
			if (args[i].equalsIgnoreCase("-noredirect"))
				redirectOutput = false;
			else if (args[i].equalsIgnoreCase("-redirect"))
			{
				redirectOutput = true;
				if (i + 1 < numArgs && !args[i + 1].startsWith("-"))
					redirectOutputFilename = args[++i];
			}
			else if (args[i].equalsIgnoreCase("-d"))
				establishDebugLogging = true;
		}

		try
        {
            if (redirectOutput)
            {
                // Auto-flush keeps the file current if the process dies. stdout and stderr share
                // one stream, and an existing file is overwritten.
                PrintStream out = new PrintStream(new FileOutputStream(redirectOutputFilename), true);
                System.setOut(out);
                System.setErr(out);
            }
            // If either the redirect or the logging setup fails, the error is printed and startup
            // continues, on the console if the redirect never took place.
            LogAdmin.getLogAdmin("cmaptools.cfg", establishDebugLogging);
        }
        catch (Exception e)
        {
            System.out.println("!!!!!!! ERROR THE LOGS COULD NOT BEEN INITIALIZED !!!!!!!!!!! ");
            e.printStackTrace();
        }

		// Log session start with timestamp (after logging is initialized)
		System.out.println("\n--------- CMap Tools: Logging started on " + new Date().toString() + " --------\n");

        // Clean up any leftover v6.04 installer artifacts from previous versions
        cleanupLegacyCmapToolsFiles();

		// early single instance check
		checkEarlySingleInstance();

		// The core is built only after the single-instance check, so a second launch exits before
		// any modules exist.
		CoreStarter coreStarter = new CoreStarter();
		I18N i18N = new I18N("core.util.encodings.CoreStarter");
		_startupFrame =
			new SafeJFrame(i18N.getString("startingApplication"));
		_startupFrame.setUndecorated(true);

		// Use a Rectangle for center screen calculations in order to allow
		// for multi-monitor support.
		Rectangle dsb = SysUtils.getDefaultScreenUsableBounds();
		// Centers within the usable bounds of the default screen. With x=0 and width=1920, cx = 0
		// + (int)(1921/2) = 960; on a screen at x=1920 it gives 2880. Only the frame's top-left
		// corner is placed there.
		int cx = dsb.x + (int) ((dsb.width + 1d) / 2d);
		int cy = dsb.y + (int) ((dsb.height + 1d) / 2d);
		_startupFrame.setLocation(cx, cy);
		try
		{
			// If the icon is missing, the error is printed and the frame is shown with the default
			// icon.
			ImageIcon icon =
				ImageLoader.getImageAsImageIcon(
					coreStarter,
					"applicationIcon.gif");
			_startupFrame.setIconImage(icon.getImage());
		}
		catch (ImageNotFoundXcp ix)
		{
			ix.printStackTrace();
		}

		_startupFrame.setVisible(true);

		// The resource is looked up next to this class, in its package. The loop polls every 10 ms
		// with no timeout, so main waits here until the splash reports its image as loaded.
		url = CoreStarter.class.getResource("splash.jpg");
		System.out.println("url == " + url);
		if (url != null)
		{
			splash = new Splash(url);

			do
			{
				try
				{
					Thread.sleep(10);
				}
				catch (Exception e)
				{

				}
			}
			while (!splash.isImageLoaded());
		}
		else
		{
			System.out.println(
				"Could not find the URL for the splash screen (splash.jpg).");
		}

		System.out.println("Arguments: ");
		for (i = 0; i < numArgs; i++)
		{
			System.out.println("   [" + i + "] " + args[i]);
		}

		Properties p = System.getProperties();
		System.out.println("This system has the following properties:");
		// Every key is cast to String, so this listing assumes the system properties hold only
		// string keys.
		for (Enumeration e1 = p.keys(); e1.hasMoreElements();)
		{
			String key = (String) e1.nextElement();
			System.out.println(key + ": " + p.getProperty(key));
		}

		System.out.println("");
		System.out.println("CoreStarter Main()");

		// The second pass handles actions in argument order, so archives and module files load in
		// the order given. "-t" is case-sensitive here, unlike the flags in the first pass. The
		// extension test uses a lowercased copy, so "MODS.JAR" is accepted, but the original
		// spelling is passed on as the path.
		for (i = 0; i < numArgs; i++)
		{
			if (args[i].equals("-t"))
				coreStarter.setTrace(true);
			else if (!args[i].startsWith("-"))
			{
				String arg = args[i].toLowerCase();
				if (arg.endsWith(".zip") || arg.endsWith(".jar"))
				{
					coreStarter.loadZipFile(args[i]);
				}
				else if (arg.endsWith(".xml"))
				{
					coreStarter.loadModuleFile(args[i]);
				}
			}
		}
		// Runs once, after every argument has registered its classes, and before instantiation.
		coreStarter.finalizeWndClassRegistration();

		try
		{
			coreStarter.instantiateModules();
		}
		catch (Exception xcp)
		{
			System.out.println(
				"CoreStarter::main: instantiateModules() threw an exception:");
			xcp.printStackTrace();

			coreStarter.getCoreImp().terminate();
			Exiting.exitWithMessage(
				"CoreStarter::main: Since instantiateModules() failed, we are terminating.");
		}

		// The splash and startup frame stay up until modules are instantiated, which covers the
		// whole loading phase.
		if (splash != null)
		{
			splash.goAway();
			splash = null;
		}

		_startupFrame.dispose();

		System.out.println("CoreStarter :: Main returning.");
	}

	/**
	 * Cleans up leftover v6.04 installer artifacts in v7 installations and
	 * removes directories holding only uninstaller residue.
	 */
	private static void cleanupLegacyCmapToolsFiles() {
		// Searches the working directory, its parent, Program Files locations when those
		// environment variables are set, and fixed macOS and /opt paths. Any exception here is
		// reported, and startup is never blocked.
		try {
			// Look at the current dir and its parent dir
			File currentDir = new File(".").getAbsoluteFile();
			// At a filesystem root there is no parent, so the same File object fills both entries
			// and the check below still matches it.
			File installDir = currentDir.getParentFile() != null ? currentDir.getParentFile() : currentDir;

			List<File> searchDirs = new ArrayList<>();
			searchDirs.add(currentDir);
			searchDirs.add(installDir);

			// Add absolute standard install paths
			String progFiles = System.getenv("ProgramFiles");
			String progFilesX86 = System.getenv("ProgramFiles(x86)");
			
			if (progFiles != null) {
				searchDirs.add(new File(progFiles, "IHMC CmapTools"));
				searchDirs.add(new File(progFiles, "CmapTools"));
			}
			if (progFilesX86 != null) {
				searchDirs.add(new File(progFilesX86, "IHMC CmapTools"));
				searchDirs.add(new File(progFilesX86, "CmapTools"));
			}
			searchDirs.add(new File("/Applications/IHMC CmapTools"));
			searchDirs.add(new File("/Applications/CmapTools"));
			searchDirs.add(new File("/opt/IHMC CmapTools"));
			searchDirs.add(new File("/opt/CmapTools"));

			for (File dir : searchDirs) {
				if (dir == null || !dir.exists() || !dir.isDirectory()) continue;

				// Check if this is a valid v7 installation (either flat structure or macOS .app structure)
				boolean isV7Dir = (new File(dir, "runtime").exists() && 
				                  new File(dir, "app").exists()) ||
				                  new File(dir, "IHMC CmapTools.exe").exists() ||
				                  new File(dir, "IHMC CmapTools.cfg").exists() ||
				                  new File(dir, "Contents/runtime").exists();
				
				// A directory counts as a current install if it has any one of the markers. In
				// that case only the named legacy items inside it are deleted, never the directory
				// itself.
				if (isV7Dir) {
					// Remove specific v6 legacy artifacts
					String[] legacyTargets = {
						"UninstallerData",
						"jre",
						"CmapTools.lax",
						"CmapTools.exe",
						"Uninstall IHMC CmapTools.exe",
						"Uninstall CmapTools.exe",
						"uninstall.exe"
					};
					
					for (String targetName : legacyTargets) {
						File target = new File(dir, targetName);
						if (target.exists()) {
							System.out.println("[Legacy Cleanup] Removing leftover v6.04 file/folder: " + target.getAbsolutePath());
							deleteRecursively(target);
						}
					}
				} else {
					// Not a v7 installation: remove it if it only holds files left by the uninstaller.
					// The working directory and its parent are searched for an installation only.
					if (dir != currentDir && dir != installDir && isResidualOnly(dir)) {
						System.out.println("[Legacy Cleanup] Removing residual legacy directory left by uninstaller: " + dir.getAbsolutePath());
						deleteRecursively(dir);
					}
				}
			}
			
			// Called inside the same try, so an exception earlier in the loop skips the remaining
			// directories and this call.
			LegacyVersionChecker.cleanLegacyMacDockIcons();
		} catch (Exception e) {
			System.err.println("[Legacy Cleanup Warning] Could not complete legacy file cleanup: " + e.getMessage());
		}
	}

	/**
	 * Checks if a directory contains only IHMC uninstall leftovers and no application files.
	 */
	private static boolean isResidualOnly(File dir) {
		// Returns true for an empty directory, and also when listFiles returns null. Otherwise
		// every child must match the leftover list: ".DS_Store" plus "install.log" gives true, and
		// a "readme.txt" gives false. Exact names are matched ignoring case, but the prefix and
		// ".log" tests are case-sensitive.
		if (dir == null || !dir.exists() || !dir.isDirectory()) return false;
		
		// Safety: Never delete macOS application bundles even if they are empty
		if (dir.getName().endsWith(".app")) return false;

		// Safety: Never delete a directory that still holds application files
		File appInside = new File(dir, "CmapTools.app");
		File binAppInside = new File(dir, "bin" + File.separator + "CmapTools.app");
		File lax = new File(dir, "CmapTools.lax");
		File classes = new File(dir, "classes");
		File jre = new File(dir, "jre");
		File oldExe = new File(dir, "CmapTools.exe");
		
		if (appInside.exists() || binAppInside.exists() || lax.exists() || classes.exists() || jre.exists() || oldExe.exists()) {
			return false;
		}

		File[] children = dir.listFiles();
		if (children == null || children.length == 0) {
			return true; // Empty dir is residual leftover
		}

		for (File child : children) {
			String name = child.getName();
			// Any files belonging strictly to the v6.04 uninstaller clutter?
			if (name.equalsIgnoreCase(".DS_Store") ||
			    name.equalsIgnoreCase("desktop.ini") ||
			    name.equalsIgnoreCase("UninstallerData") ||
			    name.equalsIgnoreCase("logs") ||
			    name.startsWith("IHMC_CmapTools_") ||
			    name.endsWith(".log")) {
				continue;
			}
			
			// Found a file/folder that doesn't match strict residual list -> keep directory
			return false;
		}
		
		return true; // Every file matched the strict uninstaller leftover list
	}

	/**
	 * Performs recursive deletion using java.nio.file.
	 */
	private static void deleteRecursively(File file) {
		// walkFileTree deletes each file, and deletes each directory only after its contents, so
		// directories are empty when removed. A plain file is deleted directly. Symbolic links are
		// not followed, so a link is removed and its target is left alone. Any IOException stops
		// the walk and falls back to a shell command.
		if (file == null || !file.exists()) return;

		try {
			Path path = file.toPath();
			Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path f, BasicFileAttributes attrs) throws IOException {
					Files.deleteIfExists(f);
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult postVisitDirectory(Path d, IOException exc) throws IOException {
					Files.deleteIfExists(d);
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (Exception e) {
			// Fallback to shell commands if NIO deletion fails
			try {
				int os = SysUtils.currentOS();
				// OS codes 2, 3 and 4 use rm -rf, and codes 1 and 5 use cmd rmdir. Any other code
				// leaves the file in place. waitFor blocks until the command ends, and all errors
				// are ignored.
				if (os == 4 || os == 3 || os == 2) {
					new ProcessBuilder("rm", "-rf", file.getAbsolutePath()).start().waitFor();
				} else if (os == 1 || os == 5) {
					new ProcessBuilder("cmd.exe", "/c", "rmdir", "/s", "/q", file.getAbsolutePath()).start().waitFor();
				}
			} catch (Exception ignored) {}
		}
	}

		/**
		 * Early check for existing CmapTools server on port 4450
		 */
		private static void checkEarlySingleInstance()
		{
			// Any property value other than "true" (case ignored) turns off the check.
			if (!Boolean.parseBoolean(System.getProperty("checkForMultipleAppInstances", "true")))
			{
				return;
			}
			// A successful connection means something is listening on local port 4450. A refused
			// connection throws, is caught below, and startup continues.
			try (Socket socket = new Socket("127.0.0.1", 4450))
			{
				try
				{
					// Sends a serialized "-ping" request before exiting; failures are ignored
					// because the process exits anyway.
					ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
					out.writeObject(new String[] { "-ping", "" });
					out.flush();
				}
				catch (Exception e)
				{
					// Ignore
				}
				System.out.println("\n***** Terminating because an instance of CmapTools is already running on port 4450 *****");
				try
				{
					I18N i18n = new I18N("nlk.basic.encodings.MultipleInstancesDialog");
					// Errors are ignored, for example when no display is available, so the exit
					// below still happens.
					JOptionPane.showMessageDialog(null, i18n.getString("Multiple_Instances_Dialog_Message"), i18n.getString("Multiple_Instances_Dialog_Title"), JOptionPane.WARNING_MESSAGE);
				}
				catch (Throwable e)
				{
					// Ignore
				}
				System.exit(-2);
			}
			catch (Exception e)
			{
				// Port not bound, proceed.
			}
		}
}
