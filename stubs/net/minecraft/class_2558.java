// Stand-in for Minecraft's ClickEvent (intermediary class_2558): what clicking a piece of text does.
package net.minecraft;

public record class_2558(class_2559 method_10845, String method_10844) {
    /** Stand-in for ClickEvent.Action. */
    public enum class_2559 {
        /** CHANGE_PAGE: turns a book to the 1-based page given as the value. */
        field_11748
    }
}
