/*
 * Implements "/bcleave": it announces the disconnect and then calls BCHandler.Disconnect directly
 * on the command's own thread. The cookie store is not cleared here, so a later /bcconnect with
 * two-factor on can go ahead without a new /bclogin.
 */
package MelbeRo;

import Utils.BCHandler;
import Utils.ChatHandler;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;

public class disconnect extends CommandBase {
    @Override
    public String func_71517_b() {
        return "bcleave";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "Leave the Beam.pro chat session.";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        ChatHandler.sendChat("Disconnecting from Beam.Pro (You will not need to relogin, even with TwoFactor)");
        BCHandler.Disconnect();
    }
}
