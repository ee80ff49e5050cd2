// Stand-in for Brigadier's StringReader: a cursor over a command line.
package com.mojang.brigadier;

public final class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /** Reads up to the next space or the end. */
    public String readUnquotedString() {
        // Unlike Brigadier, this stops only at a space, not at other characters outside letters,
        // digits, _ - . +.
        int start = cursor;
        while (canRead() && peek() != ' ') {
            skip();
        }
        return string.substring(start, cursor);
    }
}
