// Stand-in for Minecraft's Style (intermediary class_2583): a text's formatting and click event.
package net.minecraft;

public record class_2583(class_124 formatting, class_2558 method_10970) {
    public static final class_2583 field_24360 = new class_2583(null, null);

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(formatting, clickEvent);
    }

    public class_2583 method_10977(class_124 formatting) {
        return new class_2583(formatting, method_10970);
    }
}
