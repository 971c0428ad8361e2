/*
 * Implements "/bcsub", which switches the subscriber alert and its sound in ConfigHandler. "on" or
 * "off" as the first word switches the alert, and "sound on" or "sound off" switches the sound.
 * Matching ignores case. Any other input changes nothing and prints no reply.
 */
package MelbeRo;

import Utils.ChatHandler;
import Utils.ConfigHandler;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;

public class SetSub extends CommandBase {
    @Override
    public String func_71517_b() {
        return "bcsub";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "Enable/Disable the Subscriber Alert and Alert Sound.";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length > 0) {
            if (args[0].equalsIgnoreCase("on")) {
                ConfigHandler.setSubAlert(true);
                ChatHandler.sendChat("Subscriber Alerts have been enabled.");
            } else {
                if (args[0].equalsIgnoreCase("off")) {
                    ConfigHandler.setSubAlert(false);
                    ChatHandler.sendChat("Subscriber Alerts have been disabled.");
                }else {
                    // The sound form needs two words, so "sound" on its own falls through
                    // silently.
                    if (args.length > 1) {
                        if (args[0].equalsIgnoreCase("sound")) {
                            if (args[1].equalsIgnoreCase("on")) {
                                ConfigHandler.setSubAlertSND(true);
                                ChatHandler.sendChat("Subscriber Alert sounds have been enabled.");
                            } else {
                                if (args[1].equalsIgnoreCase("off")) {
                                    ConfigHandler.setSubAlertSND(false);
                                    ChatHandler.sendChat("Subscriber Alert sounds have been disabled.");
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
