// Stand-in for Minecraft's window: 854 x 480 pixels at GUI scale 2.
package net.minecraft;

public class class_1041 {
    public int method_4486() {
        // Fixed here; the game's size follows the window.
        return 854 / 2;
    }

    public int method_4502() {
        return 480 / 2;
    }
}
