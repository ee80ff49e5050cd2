// Stand-in for Minecraft's ActionResult (intermediary class_1269).
package net.minecraft;

public enum class_1269 {
    /** SUCCESS */
    field_5812,
    /** PASS */
    field_5811,
    /** FAIL */
    field_5814
}
