// Stand-in for Minecraft 1.7.10 with Forge, which no registry serves: only what the mod calls.
package net.minecraft.entity;

public class Entity {

    final String name;

    public Entity(String name) {
        this.name = name;
    }

    /** Plays a sound at the entity; the stand-in prints it. */
    public void func_85030_a(String sound, float volume, float pitch) {
        System.out.println("[sound] " + sound + " volume " + volume + " pitch " + pitch);
    }
}
