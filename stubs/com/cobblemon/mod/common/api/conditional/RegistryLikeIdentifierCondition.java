// Stand-in for Cobblemon's RegistryLikeIdentifierCondition: met by the value with one identifier.
package com.cobblemon.mod.common.api.conditional;

import net.minecraft.class_2960;

public record RegistryLikeIdentifierCondition<T>(class_2960 getIdentifier) implements RegistryLikeCondition<T> {
}
