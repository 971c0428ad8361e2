// Stand-in for Minecraft 1.7.10 with Forge, which no registry serves: only what the mod calls.
package net.minecraftforge.event;

public class ServerChatEvent {
}
