/*
 * Runs the chat features against one game session in name order, and later tests depend on what
 * earlier ones leave behind: t01 uses the connection made at startup, t07 moves to Friend's
 * channel, and t08 leaves it. Exceptions that Tyrus logs from message handlers are collected in
 * THROWN by a handler on its logger, so t01 can fail on them instead of their only being logged.
 */
import Store.CentralStore;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.minecraft.client.main.Main;

import org.json.simple.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Connecting, chat both ways, channels, the death text, polls and staying connected on the own
 * channel of the stand-in's user Streamer, in order: the connection made on joining is used by the
 * tests after it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {

    /**
     * The server prints each chat auth request with this prefix, so counting it counts chat
     * connections.
     */
    static final String AUTH = "< ChatSocket: {\"method\":\"auth\"";
    /** Tyrus logs what a message handler throws here, and goes on. */
    static final Logger TYRUS = Logger.getLogger("org.glassfish.tyrus.core.TyrusEndpointWrapper");
    static final List<Throwable> THROWN = new ArrayList<Throwable>();

    @BeforeClass
    public static void start() throws Exception {
        // Lowering the level lets records down to FINE reach the handler added below.
        TYRUS.setLevel(Level.FINE);
        TYRUS.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only records carrying a throwable are kept.
                if (record.getThrown() != null) {
                    THROWN.add(record.getThrown());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Game.start(true, Game.login("Streamer", "hunter2"));
    }

    @Test
    public void t01_joiningConnectsToTheOwnChannel() throws Exception {
        Game.await("[CHAT] Connecting to channel Streamer on Beam.pro");
        Game.await("< LiveSocket: 420[\"put\"");
        Main.handle("/bcconnect");
        // A /bcconnect while already connected must not open another chat connection, so after two
        // seconds exactly one auth request has arrived.
        Thread.sleep(2000);
        assertEquals(1, Game.count(AUTH));
        // Comparing the list's text puts any collected exceptions into the failure message.
        assertEquals("the auth reply is handled", "[]", THROWN.toString());
    }

    @Test
    public void t02_channelChatShowsWithRoles() throws Exception {
        Game.beam.chat("Streamer", "Friend", "hello :wave: there");
        Game.beam.chat("Streamer", "Helper", "/me waves");
        Game.beam.chat("Streamer", "Boss", "admin");
        Game.beam.chat("Streamer", "Coder", "developer");
        Game.await("[CHAT] [B]§l§nFriend§r: hello :wave: there");
        // A /me message loses the colon after the name and shows its text in §7§o.
        Game.await("[CHAT] [B]§aHelper§7§o waves");
        Game.await("[CHAT] [B]§o§cBoss§r: admin");
        Game.await("[CHAT] [B]§o§eCoder§r: developer");
    }

    @Test
    public void t03_bcSendsToTheChannel() throws Exception {
        Main.handle("/bc hi from the game");
        // The /bc text comes back from the server as a chat event from Streamer, the owner of the
        // channel.
        Game.await("[CHAT] [B]§oStreamer§r: hi from the game");
    }

    @Test
    public void t04_deathTextNamesTheKiller() throws Exception {
        // Every _killer_ is replaced by the killer's name; a death with no named killer gives
        // fall.
        Main.handle("/bcondeath Died to _killer_, _killer_ wins");
        Main.handle("die Zombie");
        Game.await("Streamer§r: Died to Zombie, Zombie wins");
        Main.handle("die");
        Game.await("Streamer§r: Died to fall, fall wins");
        Main.handle("/bcondeath off");
        Main.handle("die Skeleton");
        // A death after /bcondeath off posts nothing, so the Skeleton count is checked only after
        // this marker has come back.
        Main.handle("/bc marker2");
        Game.await("marker2");
        assertEquals(0, Game.count("Skeleton"));
    }

    @Test
    public void t05_pollResultsShow() throws Exception {
        Game.beam.poll("Streamer", "Best block?");
        // Three to one gives Dirt as the single winner, two and two gives a tie, and zero and zero
        // gives no winner.
        Game.beam.pollEnd("Streamer", responses(3, 1));
        Game.await("[CHAT] POLL RESULTS: (Best block?), Dirt with 3 votes!");
        Game.beam.pollEnd("Streamer", responses(2, 2));
        Game.await("[CHAT] POLL RESULTS: (Best block?), The following results tied: ");
        // The tied answers are awaited separately because a JSONObject, being a HashMap, keeps no
        // key order.
        Game.await("Dirt with 2");
        Game.await("Stone with 2");
        Game.beam.pollEnd("Streamer", responses(0, 0));
        Game.await("[CHAT] There were no votes, so there is no winner.");
    }

    static JSONObject responses(long dirt, long stone) {
        JSONObject responses = new JSONObject();
        responses.put("Dirt", dirt);
        responses.put("Stone", stone);
        return responses;
    }

    @Test
    public void t06_pingsKeepTheSocketsAndADroppedChatReconnects() throws Exception {
        Game.await("< ping on ChatSocket: Streamer");
        Game.await("< ping on LiveSocket: Streamer");
        // The server closes the chat socket with a going-away status, and a second auth request
        // shows the chat reconnected.
        Game.beam.drop("Streamer");
        Game.await(AUTH, 2);
        Game.beam.chat("Streamer", "Friend", "after the drop");
        Game.await("Friend§r: after the drop");
    }

    @Test
    public void t07_bcchannelSwitchesToAnExistingChannel() throws Exception {
        Main.handle("/bcchannel Nobody");
        Game.await("[CHAT] Unable to verify channels existance");
        Main.handle("/bcchannel Friend");
        Game.await("[CHAT] Leaving current channel and connecting to Friend");
        // Channel ids are 1000 plus the user's position in the users file, so 1003 is Friend's
        // channel.
        Game.await("< ChatSocket: {\"method\":\"auth\",\"arguments\":[1003,");
        // A second live subscription shows the live socket was opened again after the switch.
        Game.await("< LiveSocket: 420", 2);
        Game.beam.chat("Friend", "Helper", "hi in the channel of Friend");
        Game.await("Helper§r: hi in the channel of Friend");
        Main.handle("/bcondeath Died to _killer_");
        Main.handle("die Spider");
        Main.handle("/bc marker3");
        Game.await("marker3");
        // In another user's channel the death text posts nothing.
        assertEquals(0, Game.count("Spider"));
    }

    @Test
    public void t08_bcleaveClosesBothSocketsForGood() throws Exception {
        // The baseline makes any live reconnect after leaving show as an increase.
        int lives = Game.count("< LiveSocket: 420");
        Main.handle("/bcleave");
        Thread.sleep(7000);
        assertFalse(CentralStore.ChatSocket.isOpen());
        assertFalse(CentralStore.LiveSocket.isOpen());
        // Seven seconds leaves time for any reconnect, yet the auth count stays at three: startup,
        // the drop and the switch.
        assertEquals(3, Game.count(AUTH));
        assertEquals(lives, Game.count("< LiveSocket: 420"));
    }
}
