package ZenroRex;

import Events.SocketEventHandler;

import Store.CentralStore;

import Utils.ConfigHandler;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraftforge.common.MinecraftForge;

/**
 * Forge loads this class as the mod entry point; MODID is the identifier the loader registers it
 * under.
 */
@Mod(modid = ChatInit.MODID, version = ChatInit.VERSION)
public class ChatInit {

    public static final String MODID = "BeamIntegration";
    public static final String MODNAME = "Beam Integration Mod";
    public static final String VERSION = "InFileName";

    @Mod.Instance	
    public static ChatInit instance = new ChatInit();
    
    @Mod.EventHandler
    public void serverStart(FMLServerStartingEvent event) {
    }
    
    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e) {
        ConfigHandler.Load( e.getSuggestedConfigurationFile() );
    }
    
    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {

    }
    
    /**
     * The keep-alive thread and the event handler both start only after all mods have initialised,
     * so config loaded in preInit is available to them.
     */
    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent e) {
        // Pings the open sockets every 10 seconds to keep them alive
        new Thread("ZenroRexKeepAlive") {
            @Override
            public void run() {
                // The loop never exits, so this thread runs for the life of the process; an
                // interrupt is logged and the loop carries on.
                while (true) {
                    // Any failure here is swallowed so the next ping is still attempted; a chat
                    // socket that is still null does not keep the live socket from its ping.
                    try {
                        if (CentralStore.ChatSocket != null && CentralStore.ChatSocket.isOpen()) {
                            // The ping payload is the stored user name as bytes; each socket is
                            // pinged only while open.
                            CentralStore.ChatSocket.getAsyncRemote().sendPing(ByteBuffer.wrap(CentralStore.UserName.getBytes()));
                        }
                        if (CentralStore.LiveSocket.isOpen()) {
                            CentralStore.LiveSocket.getAsyncRemote().sendPing(ByteBuffer.wrap(CentralStore.UserName.getBytes()));
                        }
                    } catch (Exception e) {}

                    try {
                        // 10000 ms gives one ping per socket every ten seconds.
                        Thread.sleep(10000);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(ChatInit.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }.start();
        
        // Registering on the Forge event bus is what makes SocketEventHandler's @SubscribeEvent
        // methods receive events.
        MinecraftForge.EVENT_BUS.register(new SocketEventHandler());
    }
}
