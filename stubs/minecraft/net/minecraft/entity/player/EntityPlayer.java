// Stand-in for Minecraft 1.7.10 with Forge, which no registry serves: only what the mod calls.
package net.minecraft.entity.player;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.util.ChatComponentText;

public class EntityPlayer extends Entity implements ICommandSender {

    public EntityPlayer(String name) {
        super(name);
    }

    /** Shows a line in the game chat: printed to standard output, formatting codes kept. */
    public void func_145747_a(ChatComponentText chat) {
        System.out.println("[CHAT] " + chat);
    }
}
