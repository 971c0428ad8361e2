/*
 * Implements "/bcuser": it stores the arguments fused from index 0 through
 * ConfigHandler.setUsername and confirms in chat. The death handler compares this value with the
 * current channel.
 */
package MelbeRo;

import Store.CentralStore;

import Utils.ChatHandler;
import Utils.ConfigHandler;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;

public class SetUsername extends CommandBase {
    @Override
    public String func_71517_b() {
        return "bcuser";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "Set your Beam.pro Username";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if ((args.length > 0)) {
            //Set the username to all arguments joined together
            ConfigHandler.setUsername(CentralStore.fuseArray(args, 0));
            ChatHandler.sendChat("Username set");
        }
    }
}
