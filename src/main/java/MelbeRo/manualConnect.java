/*
 * Implements "/bcconnect". On a background thread it refuses if two-factor is on and no cookie
 * store exists. Otherwise it calls BCHandler.Connect and prints the returned text, but only when
 * there is no socket yet or the existing socket is closed.
 */
package MelbeRo;

import Store.CentralStore;

import Utils.BCHandler;
import Utils.ChatHandler;
import Utils.ConfigHandler;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;

public class manualConnect extends CommandBase {
    @Override
    public String func_71517_b() {
        return "bcconnect";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "Manually connect to Beam.pro.";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // The thread is started without looking at the arguments, so any arguments given are
        // ignored.
        new Thread("Manual Connect Thread") {
            @Override
            public void run() {
                if (ConfigHandler.getTwoFactor()) {
                    if (CentralStore.cookieStore == null) {
                        ChatHandler.sendChat("You have enabled two factor, please use /bclogin with your twofactor code to authenticate first. (/bclogin code)");
                        return;
                    }
                }
                // When the socket is already open nothing happens and no message is shown.
                if (CentralStore.ChatSocket == null) {
                    ChatHandler.sendChat(BCHandler.Connect(""));
                } else {
                    if (!CentralStore.ChatSocket.isOpen())
                        ChatHandler.sendChat(BCHandler.Connect(""));
                }
            }
            
        }.start();
        
    }
}
