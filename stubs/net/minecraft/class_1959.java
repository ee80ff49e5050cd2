// Stand-in for Minecraft's Biome (intermediary class_1959). The mod only uses biomes through their registry
// entries, so it holds nothing.
package net.minecraft;

public final class class_1959 {
}
