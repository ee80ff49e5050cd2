// Stand-in for Minecraft's Formatting (intermediary class_124): the chat colours the mod uses.
package net.minecraft;

public enum class_124 {
    /** GREEN */
    field_1060,
    /** RED */
    field_1061,
    /** DARK_RED */
    field_1079,
    /** AQUA */
    field_1075,
    /** YELLOW */
    field_1054,
    /** GRAY */
    field_1080,
    /** DARK_GRAY */
    field_1063,
    /** BLUE */
    field_1078
}
