/*
 * Integration test that copies the built plugin jar into a temporary plugins folder, starts the
 * Proxy harness once for the whole class, then fires chat and ping events and checks the results
 * and console text. The folder and the running harness are shared by every test, so the
 * configuration written on enable is what later tests read.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs the built jar in the stand-in proxy, as the proxy loads it.
public class SimpBCMDIT {
    /**
     * Created before the BeforeClass method runs and deleted after the last test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    static File plugins;

    @BeforeClass
    public static void start() throws IOException {
        plugins = folder.newFolder("plugins");
        // The jar must already exist at this path, or the copy throws before any test runs.
        Files.copy(Paths.get("target/SimpBCMD.jar"), plugins.toPath().resolve("SimpBCMD.jar"));
        Proxy.start(plugins);
    }

    @Test
    public void enableCreatesDataFolderWithConfiguration() {
        assertTrue(Proxy.console.toString().contains("configuration.yml loaded"));
        assertTrue(new File(plugins, "SimpBCMD/configuration.yml").isFile());
    }

    @Test
    public void blocksListedCommandsOnly() {
        String denied = "blocked, sent: \u00a7cThis command is blocked.";
        // Matching ignores case and looks only at the first word, per server: "/gamemode" is
        // blocked on lobby but passes on survival.
        assertEquals(denied, Proxy.chat("lobby", "/GameMode creative"));
        assertEquals(denied, Proxy.chat("survival", "/PL"));
        assertEquals("passed", Proxy.chat("survival", "/gamemode creative"));
        // Text not starting with a slash passes, as does a bare slash.
        assertEquals("passed", Proxy.chat("lobby", "hello /pl"));
        assertEquals("passed", Proxy.chat("lobby", "/"));
    }

    @Test
    public void readsConfigurationOnEachChat() throws IOException {
        Path config = plugins.toPath().resolve("SimpBCMD/configuration.yml");
        byte[] old = Files.readAllBytes(config);
        // The new deny message appears without a reload, so the file is reread per chat; finally
        // restores the original.
        Files.write(config, "deny-message: '&aNo'\nservers:\n  survival:\n  - spawn\n".getBytes());
        try {
            assertEquals("blocked, sent: \u00a7aNo", Proxy.chat("survival", "/spawn"));
        } finally {
            Files.write(config, old);
        }
    }

    @Test
    public void pingReportsOneMoreMaxSlotThanOnline() {
        // Five online gives six max slots, while online stays five.
        assertEquals(6, Proxy.ping(5).getMax());
        assertEquals(5, Proxy.ping(5).getOnline());
    }

    @Test
    public void disablePrintsBanner() {
        Proxy.stop();
        assertTrue(Proxy.console.toString().contains("The plugin has being disable"));
    }
}
