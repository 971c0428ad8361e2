/*
 * Implements "/bcpass": it stores the arguments fused from index 0 through ConfigHandler.setPass
 * and confirms in chat. With no arguments the stored password is left unchanged and there is no
 * reply.
 */
package MelbeRo;

import Store.CentralStore;

import Utils.ChatHandler;
import Utils.ConfigHandler;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;

public class SetPassword extends CommandBase {
    @Override
    public String func_71517_b() {
        return "bcpass";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "Set your Beam.pro Password";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length > 0) {
            //Set the Password to all arguments joined together
            ConfigHandler.setPass(CentralStore.fuseArray(args, 0));
            ChatHandler.sendChat("Password set.");
        }
    }
}
