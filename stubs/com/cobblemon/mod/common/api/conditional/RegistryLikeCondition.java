// Stand-in for Cobblemon's RegistryLikeCondition: a condition on a registry value, such as a biome.
package com.cobblemon.mod.common.api.conditional;

public interface RegistryLikeCondition<T> {
}
