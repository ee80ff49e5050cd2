// Stand-in for Minecraft's Item (intermediary class_1792): what happens when a stack of it is used, and
// its tooltip.
package net.minecraft;

import java.util.List;

public class class_1792 {
    public class_1792(class_1793 settings) {
    }

    /** use: by default the item does nothing and passes. */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        return class_1271.method_22430(player.method_5998(hand));
    }

    /** appendTooltip */
    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {
    }

    /** Stand-in for Item.Settings. */
    public static class class_1793 {
    }

    /** Stand-in for Item.TooltipContext. */
    public interface class_9635 {
    }
}
