// Stand-in for Minecraft's ComponentType (intermediary class_9331): the type of a data component on a stack.
package net.minecraft;

public record class_9331<T>(String name) {
}
