/*
 * Implements "/bcondeath": "off" in any case stores an empty string, which the death handler reads
 * as disabled. Any other input is fused from index 0, echoed back and stored as the death text, in
 * which "_killer_" is later replaced by the killer's name.
 */
package MelbeRo;

import Store.CentralStore;

import Utils.ChatHandler;
import Utils.ConfigHandler;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;

public class TextOnDeath extends CommandBase {
    @Override
    public String func_71517_b() {
        return "bcondeath";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "What command/text do you want to send to chat when you die? Great for Bots with death counters. Use \"_killer_\" to display what killed you. Type \"/bcondeath OFF\" to disable.";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length > 0){
            // Only the first word is checked, so "off now" also disables the feature.
            if (args[0].equalsIgnoreCase("off")) {
                ConfigHandler.setTextOnDeath("");
                ChatHandler.sendChat("Text on death has been disabled");
            } else {
                String TOD = CentralStore.fuseArray(args, 0);
                ChatHandler.sendChat("DeathMSG is now: " + TOD);
                ConfigHandler.setTextOnDeath(TOD);
            }
        }
    }
}
