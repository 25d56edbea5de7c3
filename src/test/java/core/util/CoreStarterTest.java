/*
 * Runs CoreStarter in a child JVM with this test's class path, then checks its exit status, its
 * output and the files it leaves behind. The nested probe classes stand in for modules: ProbeMod
 * counts and prints, ProbeWnd is a window class, FailingMod throws from its constructor and
 * NoDefaultMod has no no-argument constructor. The tests cover reading a module list, removing a
 * legacy runtime folder, loading modules from a zip, shutting down after a failed start, and the
 * check for a second instance.
 */
package core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import core.base.CoreImp;
import core.base.CoreWnd;
import core.base.Module;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoreStarterTest
{
    /**
     * Public and static with a public no-argument constructor, so CoreImp can create it by
     * reflection; the printed lines are what the tests search for in the child's output.
     */
    public static class ProbeMod implements Module
    {
        /**
         * Static, and other tests in the same JVM may create ProbeMod, so startsFromModuleArchive
         * compares the count before and after rather than checking a fixed value.
         */
        static int _created = 0;

        public ProbeMod()
        {
            _created++;
            System.out.println("ProbeMod created");
        }

        public void terminate()
        {
            System.out.println("ProbeMod terminated");
        }
    }

    public static class ProbeWnd extends CoreWnd
    {
        public ProbeWnd()
        {
            super("probe");
        }
    }

    /**
     * CoreImp.instantiateModules unwraps the constructor's InvocationTargetException and throws
     * the IllegalStateException on, so its message reaches the child's output.
     */
    public static class FailingMod implements Module
    {
        public FailingMod()
        {
            throw new IllegalStateException("FailingMod refuses to start");
        }

        public void terminate()
        {
        }
    }

    /**
     * Having only a one-argument constructor makes addModuleClass's getConstructor() throw
     * NoSuchMethodException.
     */
    public static class NoDefaultMod implements Module
    {
        public NoDefaultMod(String name)
        {
        }

        public void terminate()
        {
        }
    }

    /**
     * JUnit gives each test fresh folders and deletes them afterwards.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    private String _output;

    /**
     * Runs java with the test class path and these arguments in dir; its exit status, with what
     * it printed in _output.
     */
    private int run(File dir, String... args) throws Exception
    {
        // The child uses the same java binary and class path as this JVM, so it finds CoreStarter
        // and the probe classes.
        List<String> cmd = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
        cmd.addAll(Arrays.asList(args));
        // Merging stderr into stdout puts exception messages in _output; reading all output before
        // waitFor keeps the child from blocking on a full pipe.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        _output = new String(p.getInputStream().readAllBytes());
        return p.waitFor();
    }

    private static File moduleList(File dir, String... lines) throws Exception
    {
        File list = new File(dir, "Modules.xml");
        Files.write(list.toPath(), Arrays.asList(lines));
        return list;
    }

    @Test(timeout = 60000)
    public void startsFromModuleListAndRemovesLegacyFiles() throws Exception
    {
        File dir = _tmp.newFolder("install");
        new File(dir, "runtime").mkdir();
        new File(dir, "app").mkdir();
        new File(dir, "jre/bin").mkdirs();
        // The list mixes a "//" comment line, FailingMod commented out with "#", a plain class
        // name and a name with a trailing comment. The exit status of 0 shows that FailingMod was
        // skipped, since creating it would end the run with a failure.
        moduleList(dir,
            "// the test's modules",
            "# " + FailingMod.class.getName(),
            ProbeMod.class.getName(),
            ProbeWnd.class.getName() + " // its window");

        // The trace line asserted below prints only when CoreImp's tracing is on, and it is read
        // from screen.out in the working folder.
        assertEquals(0, run(dir, "core.util.CoreStarter", "-t", "Modules.xml"));
        String out = new String(Files.readAllBytes(new File(dir, "screen.out").toPath()));
        assertTrue(out, out.contains("ProbeMod created"));
        assertTrue(out, out.contains("registered window class " + ProbeWnd.class.getName()));
        assertTrue(out, out.contains("CoreStarter :: Main returning."));
        // An install folder with runtime, app and jre loses its jre folder.
        assertFalse(new File(dir, "jre").exists());

        // Neither a folder with only one of an installation's parts, nor an empty one, is removed
        File user = _tmp.newFolder("user");
        new File(user, "app").mkdir();
        new File(user, "jre").mkdir();
        File empty = _tmp.newFolder("empty");
        // user has app and jre but no runtime, so its jre must survive.
        assertEquals(0, run(user, "core.util.CoreStarter", "-noredirect"));
        assertEquals(0, run(empty, "core.util.CoreStarter", "-noredirect"));
        assertTrue(new File(user, "jre").exists());
        assertTrue(empty.exists());
    }

    @Test
    public void startsFromModuleArchive() throws Exception
    {
        File zip = _tmp.newFile("modules.zip");
        // The entry path follows the class's package, as in a jar, for example
        // core/util/CoreStarterTest$ProbeMod.class.
        String entry = ProbeMod.class.getName().replace('.', '/') + ".class";
        try(ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
        {
            // The non-class entry comes first, so that mistaking it would stop the loop early
            out.putNextEntry(new ZipEntry("notes.txt"));
            out.write("not a class".getBytes());
            out.putNextEntry(new ZipEntry(entry));
            // The class bytes are copied from this test's own class path.
            out.write(getClass().getResourceAsStream("/" + entry).readAllBytes());
        }
        CoreStarter starter = new CoreStarter();
        int created = ProbeMod._created;
        starter.loadZipFile(zip.getPath());
        // Loading the zip and creating its modules must make exactly one more ProbeMod.
        starter.instantiateModules();
        assertEquals(created + 1, ProbeMod._created);
        // The module is terminated so that it does not outlast the test.
        starter.getCoreImp().terminate();
    }

    @Test(timeout = 60000)
    public void failingModuleEndsStartupAfterTerminatingTheOthers() throws Exception
    {
        File dir = _tmp.newFolder();
        moduleList(dir, ProbeMod.class.getName(), FailingMod.class.getName());

        assertNotEquals(0, run(dir, "core.util.CoreStarter", "-noredirect", "Modules.xml"));
        int terminated = _output.indexOf("ProbeMod terminated");
        assertTrue(_output, terminated >= 0);
        // ProbeMod, created before FailingMod, has to be terminated before the failure is
        // reported.
        assertTrue(_output, terminated < _output.indexOf("Since instantiateModules() failed"));
        assertTrue(_output, _output.contains("FailingMod refuses to start"));

        assertThrows(NoSuchMethodException.class, () -> new CoreImp().addModuleClass(NoDefaultMod.class));
    }

    @Test(timeout = 60000)
    public void secondInstancePingsTheFirstAndLeaves() throws Exception
    {
        File dir = _tmp.newFolder();
        // The test takes the local port 4450 itself, so the child finds what looks like a running
        // first instance.
        try(ServerSocket server = new ServerSocket(4450, 50, InetAddress.getByName("127.0.0.1")))
        {
            // With a first instance present the child exits with status 254; headless mode lets it
            // run without a display.
            assertEquals(254, run(dir, "-Djava.awt.headless=true", "core.util.CoreStarter", "-noredirect"));
            try(Socket socket = server.accept();
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream()))
            {
                // The child sends a serialized String array: "-ping" and an empty string.
                assertArrayEquals(new String[] {"-ping", ""}, (String[])in.readObject());
            }

            // With checkForMultipleAppInstances set to false, the child must not contact the port.
            run(dir,
                "-Djava.awt.headless=true",
                "-DcheckForMultipleAppInstances=false",
                "core.util.CoreStarter",
                "-noredirect");
            server.setSoTimeout(500);
            // No connection arrives within 500 ms, so accept times out.
            assertThrows(SocketTimeoutException.class, server::accept);
        }
    }
}
