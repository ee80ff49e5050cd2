// Stand-in for Cobblemon's RegistryLikeTagCondition: met by values in a tag.
package com.cobblemon.mod.common.api.conditional;

import net.minecraft.class_6862;

public record RegistryLikeTagCondition<T>(class_6862<T> getTag) implements RegistryLikeCondition<T> {
}
