// Stand-in for Minecraft 1.7.10 with Forge, which no registry serves: only what the mod calls.
package net.minecraft.entity;

public class EntityList {

    /** The entity's name; throws for no entity. */
    public static String func_75621_b(Entity entity) {
        return entity.name;
    }
}
