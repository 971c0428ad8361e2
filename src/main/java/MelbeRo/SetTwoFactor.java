/*
 * Implements "/bctwofactor on|off" (any case), which sets the two-factor flag in ConfigHandler and
 * confirms in chat. Any other word, or no argument at all, changes nothing.
 */
package MelbeRo;

import Store.CentralStore;

import Utils.ChatHandler;
import Utils.ConfigHandler;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;

public class SetTwoFactor extends CommandBase {
    @Override
    public String func_71517_b() {
        return "bctwofactor";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "Enable/Disable TwoFactor Mode for Beam Integration Mod";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length > 0) {
            String OnOff = args[0];
            if (OnOff.equalsIgnoreCase("on")) {
                //TwoFactor Mode Enabled.
                CentralStore.cookieStore = null;
                ConfigHandler.setTwoFactor(true);
                ChatHandler.sendChat("TwoFactor mode has been enabled.");
            } else {
                // Turning the mode off leaves the cookie store as it is.
                if (OnOff.equalsIgnoreCase("off")) {
                    ConfigHandler.setTwoFactor(false);
                    ChatHandler.sendChat("TwoFactor mode has been disabled.");
                }
            }
        }
    }
}
