/*
 * Forge event listener that ties the game to the Beam chat connection. When a player dies, it
 * sends the configured death text to chat with the killer's name put in place of "_killer_". When
 * a player joins a world, it registers the client commands once, stores the player in
 * CentralStore.player, and then either starts a connection or asks for a two-factor login. The
 * chat and world-unload handlers do nothing that affects other code.
 */
package Events;

import MelbeRo.ChangeChannel;
import MelbeRo.SendChatMsg;
import MelbeRo.SetFollower;
import MelbeRo.SetPassword;
import MelbeRo.SetSub;
import MelbeRo.SetTwoFactor;
import MelbeRo.SetUsername;
import MelbeRo.TextOnDeath;
import MelbeRo.TwoFactorLogin;
import MelbeRo.disconnect;
import MelbeRo.manualConnect;

import Store.CentralStore;

import Utils.BCHandler;
import Utils.ChatHandler;
import Utils.ConfigHandler;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.Objects;

import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.world.WorldEvent;

import org.apache.commons.lang3.StringUtils;

public class SocketEventHandler {
    
    @SubscribeEvent
    public void onPlayerDeath(LivingDeathEvent event) {
        // LivingDeathEvent fires for every living entity, and only the deaths of player entities
        // go on.
        if (event.entity instanceof EntityPlayer) {
            // An empty death text means the feature is off, which is what "/bcondeath off" stores.
            if (!ConfigHandler.getTextOnDeath().isEmpty()){
                // The death text is sent only while the joined channel is the user's own channel,
                // compared case-insensitively, so channel "Foo" and username "foo" match.
                if (BCHandler.Channel.equalsIgnoreCase(ConfigHandler.getUsername())) {
                    String toSend = ConfigHandler.getTextOnDeath();
                    String Killer = "";
                    // The entity-based name is tried first; if it throws or gives none (a player
                    // has no registered name), the source's own name is used instead.
                    try {
                        Killer = Objects.requireNonNull(EntityList.func_75621_b(event.source.func_76364_f()));
                    } catch (Exception e) {
                        Killer = event.source.func_76355_l();
                    }
                    System.err.println(toSend);
                    
                    // replacePattern treats "_killer_" as a regex and replaces every occurrence,
                    // so "Died to _killer_!" with killer "Zombie" becomes "Died to Zombie!".
                    toSend = StringUtils.replacePattern(toSend, "_killer_", Killer);
                    System.err.println(toSend);
                    BCHandler.sendMsg(toSend);
                }
            }
        }
    }
    
    @SubscribeEvent
    public void onPlayerLogin(EntityJoinWorldEvent event) {
        if (event.entity instanceof EntityPlayer) {
            // EntityJoinWorldEvent fires on every join, including respawns, so this CentralStore
            // flag keeps the commands from being registered more than once.
            if (!CentralStore.CMDSRegistered) {
                //Register commands if not already
                ClientCommandHandler.instance.func_71560_a(new SendChatMsg());
                ClientCommandHandler.instance.func_71560_a(new SetUsername());
                ClientCommandHandler.instance.func_71560_a(new SetPassword());
                ClientCommandHandler.instance.func_71560_a(new disconnect());
                ClientCommandHandler.instance.func_71560_a(new manualConnect());
                ClientCommandHandler.instance.func_71560_a(new ChangeChannel());
                ClientCommandHandler.instance.func_71560_a(new SetTwoFactor());
                ClientCommandHandler.instance.func_71560_a(new TwoFactorLogin());
                ClientCommandHandler.instance.func_71560_a(new TextOnDeath());
                ClientCommandHandler.instance.func_71560_a(new SetFollower());
                ClientCommandHandler.instance.func_71560_a(new SetSub());
                CentralStore.CMDSRegistered = true;
            }
            // This is overwritten on each join, so it always holds the most recent player entity.
            CentralStore.player = event.entity;
            // The connect runs on its own thread, so the event handler returns without waiting for
            // it.
            new Thread("Login Thread") {
                @Override
                public void run() {
                    // connectFired is set before the connect, so only the first join in a session
                    // connects automatically. Later joins skip this step even if the socket has
                    // since closed. With two-factor on, every join repeats the login prompt
                    // instead.
                    if (!ConfigHandler.getTwoFactor() && !CentralStore.connectFired) {
                        CentralStore.connectFired = true;
                        // A connect is attempted when no socket exists yet or when the existing
                        // one is closed; an open socket is left alone.
                        if (CentralStore.ChatSocket == null) {
                            ChatHandler.sendChat(BCHandler.Connect());
                        } else {
                            if (!CentralStore.ChatSocket.isOpen())
                                ChatHandler.sendChat(BCHandler.Connect());
                        }
                    } else if (ConfigHandler.getTwoFactor()) {
                        ChatHandler.sendChat("TwoFactor auth has been enabled, please use /bclogin YourCode to login.");
                    }
                }
            }.start();
        }
    }
    
    @SubscribeEvent
    public void ChatSent(ServerChatEvent event) {
    }
    
    @SubscribeEvent
    public void unloadingWorld (WorldEvent.Unload event) {
        FMLCommonHandler.instance().getEffectiveSide();
    }
}
