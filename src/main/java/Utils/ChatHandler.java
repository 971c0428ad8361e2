/*
 * Shows text in the local player's chat, ignoring any exception such as the player not being set.
 */
package Utils;

import Store.CentralStore;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;

public class ChatHandler {
    
    public static void sendChat(String msg){
        try{
        ((EntityPlayer) CentralStore.player).func_145747_a(new ChatComponentText(msg));
        }catch (Exception e){
            
        }
    }
    
}
