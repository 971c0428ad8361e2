// Stand-in for Minecraft 1.7.10 with Forge, which no registry serves: a launcher that does the
// game's part for the mod and no more.
package net.minecraft.client.main;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * Usage: Main PLAYERNAME GAMEFOLDER. Then each line of standard input: "/command args" runs a
 * client command as the player, "die NAME" kills the player by an entity named NAME, "die" kills
 * the player by a fall. The end of input ends the game.
 */
public class Main {

    public static EntityPlayer player;

    public static void main(String[] args) throws Exception {
        start(args[0], new File(args[1]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            handle(line.trim());
        }
        System.exit(0);
    }

    /** Loads the mod, runs its three loading steps and joins the player to a world. */
    public static EntityPlayer start(String name, File gameFolder) throws Exception {
        Class<?> modClass = Class.forName("ZenroRex.ChatInit");
        Mod mod = modClass.getAnnotation(Mod.class);
        Object instance = null;
        for (Field field : modClass.getFields()) {
            if (field.isAnnotationPresent(Mod.Instance.class)) {
                instance = field.get(null);
            }
        }
        File config = new File(gameFolder, "config/" + mod.modid() + ".cfg");
        for (Object event : new Object[]{new FMLPreInitializationEvent(config), new FMLInitializationEvent(), new FMLPostInitializationEvent()}) {
            for (Method method : modClass.getMethods()) {
                if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(instance, event);
                }
            }
        }
        player = new EntityPlayer(name);
        MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(player));
        return player;
    }

    public static void handle(String line) {
        if (line.startsWith("/")) {
            ClientCommandHandler.instance.executeCommand(player, line);
        } else if (line.equals("die")) {
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player, new DamageSource("fall", null)));
        } else if (line.startsWith("die ")) {
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player, new DamageSource("mob", new Entity(line.substring(4).trim()))));
        }
    }
}
