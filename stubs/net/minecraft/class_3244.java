// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): records the packets sent.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_3244 {
    public final List<class_2596> sentPackets = new ArrayList<>();

    public void method_14364(class_2596 packet) {
        sentPackets.add(packet);
    }
}
