// Stand-in for Cobblemon's EmptyPokeBallEntity: a thrown Poké Ball and who threw it.
package com.cobblemon.mod.common.entity.pokeball;

import java.util.UUID;

import net.minecraft.class_1297;

public final class EmptyPokeBallEntity extends class_1297 {
    private final class_1297 owner;

    public EmptyPokeBallEntity(class_1297 owner) {
        super(owner.method_37908(), UUID.randomUUID());
        this.owner = owner;
    }

    /** getOwner: the thrower. */
    public class_1297 method_24921() {
        return owner;
    }
}
