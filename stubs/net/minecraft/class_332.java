// Stand-in for Minecraft's draw context: it prints what it is asked to draw.
package net.minecraft;

public class class_332 {
    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        System.out.printf("  draw \"%s\" at x=%d y=%d color %08X%n", text, x, y, color);
    }
}
