// Stand-in for Minecraft 1.7.10 with Forge, which no registry serves: only what the mod calls.
package net.minecraftforge.event.world;

public class WorldEvent {

    public static class Unload extends WorldEvent {
    }
}
