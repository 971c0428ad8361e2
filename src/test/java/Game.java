import beam.BeamServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.main.Main;

import static org.junit.Assert.fail;

/**
 * Runs the mod as the README does, in this JVM: the Beam.pro stand-in, then the game stand-in's
 * launcher for a player, with standard output (the game chat and the stand-in's log) kept to read.
 */
public class Game {

    static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static BeamServer beam;
    static File folder;

    /** Starts the Beam.pro stand-in (unless beamUp is false) and the game with this config text. */
    static void start(boolean beamUp, String config) throws Exception {
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                OUT.write(b);
                console.write(b);
            }
        }, true, "UTF-8"));
        if (beamUp) {
            beam = new BeamServer(new File("stubs/beam"));
            beam.start();
        }
        folder = Files.createTempDirectory("game").toFile();
        new File(folder, "config").mkdirs();
        Files.write(new File(folder, "config/BeamIntegration.cfg").toPath(), config.getBytes(StandardCharsets.UTF_8));
        Main.start("Steve", folder);
    }

    static String login(String user, String password) {
        return "userinfo {\n S:username=" + user + "\n S:password=" + password + "\n}\n";
    }

    static String out() {
        return new String(OUT.toByteArray(), StandardCharsets.UTF_8);
    }

    static int count(String text) {
        return out().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /** Waits until the output holds text at least times times. */
    static void await(String text, int times) throws InterruptedException {
        for (int waited = 0; count(text) < times; waited += 100) {
            if (waited > 20000) {
                fail("not seen " + times + " times: " + text);
            }
            Thread.sleep(100);
        }
    }

    static void await(String text) throws InterruptedException {
        await(text, 1);
    }
}
