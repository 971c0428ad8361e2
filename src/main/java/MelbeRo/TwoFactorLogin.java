/*
 * Implements "/bclogin <code>". It works only when two-factor is enabled and no cookie store
 * exists yet. It then starts a background thread that calls BCHandler.Connect with the code and
 * shows the returned text in chat.
 */
package MelbeRo;

import Store.CentralStore;

import Utils.BCHandler;
import Utils.ChatHandler;
import Utils.ConfigHandler;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;

public class TwoFactorLogin extends CommandBase {
    @Override
    public String func_71517_b() {
        return "bclogin";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "For use when you use Two Factor on your Beam.pro account. /bclogin code";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (!ConfigHandler.getTwoFactor()) {
            ChatHandler.sendChat("You have not enabled TwoFactor for Beam");
            return;
        }
        // A non-null cookie store is treated as proof of an earlier login, so the code is not sent
        // a second time.
        if (CentralStore.cookieStore == null) {
            // A missing code returns silently, with no message.
            if (args.length == 0) {
                return;
            }
            final String TwoFactor = args[0];
            new Thread("TwoFactor Login Thread") {
                @Override
                public void run() {
                    ChatHandler.sendChat(BCHandler.Connect(TwoFactor));
                }
            }.start();
            
        } else {
            ChatHandler.sendChat("Appears you have already authenticated successfully to Beam, this is not needed a second time.");
        }
    }
}
