/*
 * Walks the whole two-factor flow in one test. The login at startup without a code is refused, and
 * /bclogin is refused until two-factor is turned on. After that a wrong code is refused and the
 * right one connects to Guard's channel.
 */
import net.minecraft.client.main.Main;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/** Two-factor login: the stand-in's user Guard needs the two-factor code 424242 to log in. */
public class TwoFactorTest {

    static final String REFUSED = "[CHAT] Unable to authenticate to Beam.pro, please verify your username and password";

    @BeforeClass
    public static void start() throws Exception {
        Game.start(true, Game.login("Guard", "guardpw"));
    }

    @Test
    public void twoFactorLogin() throws Exception {
        Game.await(REFUSED);
        Main.handle("/bclogin 424242");
        Game.await("[CHAT] You have not enabled TwoFactor for Beam");
        Main.handle("/bctwofactor on");
        // After the join event with two-factor on, the prompt for /bclogin is expected instead of
        // a login attempt.
        MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(Main.player));
        Game.await("[CHAT] TwoFactor auth has been enabled, please use /bclogin YourCode to login.");
        Main.handle("/bcconnect");
        Game.await("[CHAT] You have enabled two factor, please use /bclogin with your twofactor code to authenticate first.");
        Main.handle("/bclogin 111111");
        // The refusal at startup counts as the first, so the wrong code makes the second.
        Game.await(REFUSED, 2);
        Main.handle("/bclogin 424242");
        Game.await("[CHAT] Connecting to channel Guard on Beam.pro");
        // Guard is the second user, so its auth request carries channel id 1002 and user id 2.
        Game.await("< ChatSocket: {\"method\":\"auth\",\"arguments\":[1002,2,");
        // A further /bclogin after success must not log in again.
        Main.handle("/bclogin 424242");
        Game.await("[CHAT] Appears you have already authenticated successfully to Beam");
    }
}
