// Stand-in for Minecraft 1.7.10 with Forge, which no registry serves: only what the mod calls.
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class DamageSource {

    private final String type;
    private final Entity entity;

    public DamageSource(String type, Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    /** The entity that did the damage, or null. */
    public Entity func_76364_f() {
        return entity;
    }

    /** The damage type. */
    public String func_76355_l() {
        return type;
    }
}
