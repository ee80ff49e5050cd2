// Stand-in for Minecraft's DataComponentTypes (intermediary class_9334).
package net.minecraft;

public final class class_9334 {
    /** CUSTOM_NAME */
    public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name");
    /** WRITTEN_BOOK_CONTENT */
    public static final class_9331<class_9302> field_49606 = new class_9331<>("written_book_content");

    private class_9334() {
    }
}
