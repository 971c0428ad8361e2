/*
 * Checks loading and joining with no server started and an empty config, so no login is attempted.
 * The config file is read back from Game.folder to check the written defaults and the saved login.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.command.CommandBase;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Loading the mod, joining a world with no login set, saving the login. */
public class LoadTest {

    @BeforeClass
    public static void start() throws Exception {
        Game.start(false, "");
    }

    static String config() throws Exception {
        return new String(Files.readAllBytes(new File(Game.folder, "config/BeamIntegration.cfg").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void loadingWritesTheDefaultsAndStartsTheKeepAlive() throws Exception {
        // Each entry includes its line end or value, so S:username=\n checks for an empty value,
        // not just for the key.
        for (String entry : new String[]{"S:username=\n", "S:password=\n", "B:twofactor=false", "S:textondeath=\n",
            "B:falert=false", "B:salert=false", "B:falertsnd=true", "B:salertsnd=true"}) {
            assertTrue(entry, config().contains(entry));
        }
        boolean keepAlive = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The flag stays true once any thread has the keep-alive name.
            keepAlive |= thread.getName().equals("ZenroRexKeepAlive");
        }
        assertTrue(keepAlive);
    }

    @Test
    public void joiningRegistersTheCommandsOnceAndAsksForTheLogin() throws Exception {
        // The map is copied because comparing the live map with itself after the join would always
        // pass.
        Map<String, CommandBase> registered = new HashMap<String, CommandBase>(ClientCommandHandler.instance.getCommands());
        assertEquals(11, registered.size());
        MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(Main.player));
        // Posting the join event must not register the commands a second time.
        assertEquals(registered, ClientCommandHandler.instance.getCommands());
        Game.await("Please make sure you have filled out both Username and Password");
    }

    @Test
    public void userAndPasswordAreSaved() throws Exception {
        // Values with spaces are expected to be saved whole, with the rest of the command line as
        // the value.
        Main.handle("/bcuser Some Name");
        Main.handle("/bcpass two words");
        Game.await("Password set.");
        assertTrue(config().contains("S:username=Some Name\n"));
        assertTrue(config().contains("S:password=two words\n"));
    }
}
