/*
 * Checks the follower and subscriber alerts from event to chat: the server object fires live
 * events, and the tests read the resulting [B] chat lines and sound lines from the captured
 * output. Setup logs in as Streamer with Coder already following, then waits for the live
 * subscription, since the server sends an event only to sockets holding its slug.
 */
import net.minecraft.client.main.Main;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Follower and subscriber alerts on the own channel of Streamer, whose follower Coder is known
 * before joining.
 */
public class AlertsTest {

    static final String SOUND = "[sound] random.levelup";

    @BeforeClass
    public static void start() throws Exception {
        Game.start(true, Game.login("Streamer", "hunter2"));
        Game.beam.follow("Streamer", "Coder");
        Game.await("< LiveSocket: 420[\"put\"");
    }

    @Test
    public void followerAlerts() throws Exception {
        // A baseline is needed because both tests add sound lines to the same output and run in no
        // fixed order.
        int sounds = Game.count(SOUND);
        Main.handle("/bcfollow off");
        Game.beam.follow("Streamer", "Boss");
        // A suppressed alert leaves no line to wait for, so the pause lets the event arrive before
        // alerts are switched back on.
        Thread.sleep(1000);
        Main.handle("/bcfollow on");
        Game.beam.follow("Streamer", "Friend");
        Game.await("[CHAT] [B]Friend is now following!");
        Game.await(SOUND, sounds + 1);
        // Coder was cached before joining and Friend was just announced, so neither alerts again;
        // the Helper alert below shows the events before it were processed.
        Game.beam.follow("Streamer", "Coder");
        Game.beam.follow("Streamer", "Friend");
        Main.handle("/bcfollow sound off");
        Game.beam.follow("Streamer", "Helper");
        Game.await("[CHAT] [B]Helper is now following!");
        assertEquals(0, Game.count("Boss is now following"));
        assertEquals(0, Game.count("Coder is now following"));
        assertEquals(1, Game.count("Friend is now following"));
        assertEquals(sounds + 1, Game.count(SOUND));
    }

    @Test
    public void subscriberAlerts() throws Exception {
        Main.handle("/bcsub on");
        Main.handle("/bcsub sound on");
        int sounds = Game.count(SOUND);
        Game.beam.sub("Streamer", "Friend");
        Game.await("[CHAT] [B]Friend just subscribed!");
        Game.await(SOUND, sounds + 1);
        Main.handle("/bcsub sound off");
        Game.beam.sub("Streamer", "Helper");
        Game.await("[CHAT] [B]Helper just subscribed!");
        Main.handle("/bcsub off");
        Game.beam.sub("Streamer", "Boss");
        Thread.sleep(1000);
        Main.handle("/bcsub on");
        Game.beam.sub("Streamer", "Coder");
        Game.await("[CHAT] [B]Coder just subscribed!");
        assertEquals(0, Game.count("Boss just subscribed"));
        assertEquals(sounds + 1, Game.count(SOUND));
    }
}
