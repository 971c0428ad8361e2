/*
 * Implements "/bcchannel <name>". If two-factor is on and there is no login cookie yet, it asks
 * for /bclogin. Otherwise, on a background thread, it checks that the channel's API address
 * returns JSON. If the check passes, it disconnects, sets BCHandler.Channel to the new name and
 * reconnects.
 */
package MelbeRo;

import Store.CentralStore;

import Utils.BCHandler;
import Utils.ChatHandler;
import Utils.ConfigHandler;
import Utils.HTTP;

import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ChangeChannel extends CommandBase {
    @Override
    public String func_71517_b() {
        return "bcchannel";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "Change to a different Beam.Pro Channel.";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // With no cookie store and two-factor off, this check does not stop the command.
        if (CentralStore.cookieStore == null) {
            if (ConfigHandler.getTwoFactor()) {
                ChatHandler.sendChat("Please login with your TwoFactor code using \"/bclogin YourCode)\"");
                return;
            }
        }
        // With no argument the command does nothing and prints nothing. Only args[0] is used and
        // any further words are ignored.
        if (args.length > 0) {
            final String newChan = args[0];
            new Thread("Change Channel Thread") {
                @Override
                public void run() {
                    if (chanExists(newChan)) {
                        ChatHandler.sendChat("Leaving current channel and connecting to " + newChan);
                        // The disconnect must come before the channel is changed, so the old
                        // session is closed and the following Connect uses the new name.
                        BCHandler.Disconnect();
                        BCHandler.Channel = newChan;
                        BCHandler.Connect();
                    } else {
                        ChatHandler.sendChat("Unable to verify channels existance, verify you typed it correct and that beam is not having issues.");
                    }
                }
            }.start();
        }
    }
    
    /**
     * Returns true when the HTTP request succeeds and its body parses as JSON of any kind; the
     * content itself is not inspected.
     */
    public boolean chanExists(String Channel) {
        String returnMSG = "";
        try {
            returnMSG = new HTTP().getRemoteContent("https://beam.pro/api/v1/channels/" + Channel);
        } catch (IOException | ParseException | InterruptedException | ClassNotFoundException | SQLException ex) {
            // Any request failure is logged and counts as the channel not existing.
            Logger.getLogger(ChangeChannel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        
        //If we get here, the above didn't throw an exception and something came back. Lets verify we got json, if not, return false.
        try {
            new JSONParser().parse(returnMSG);
            //If we get here, there was no exception and we got JSON back, return true.
            return true;
        } catch (ParseException ex) {
            return false;
        }
    }
}
