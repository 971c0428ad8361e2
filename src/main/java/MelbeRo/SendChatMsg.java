/*
 * Implements "/bc": it fuses all arguments from index 0 with CentralStore.fuseArray and passes the
 * result to BCHandler.sendMsg. With no arguments nothing is sent.
 */
package MelbeRo;

import Store.CentralStore;

import Utils.BCHandler;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;

public class SendChatMsg extends CommandBase {
    @Override
    public String func_71517_b() {
        return "bc";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "Send a message to the Beam.pro channel you are logged into. (/bc msg)";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length > 0) {
            BCHandler.sendMsg(CentralStore.fuseArray(args, 0));
        }
    }
}
