// Stand-in for the style of a Minecraft 1.21.1 text (the type class_5250.method_27694 hands its
// lambda): only the click and hover events this project sets.
package net.minecraft;

public final class TextStyle {
    static final TextStyle EMPTY = new TextStyle(null, null);
    private final class_2558 click;
    private final class_2568 hover;

    private TextStyle(class_2558 click, class_2568 hover) {
        this.click = click;
        this.hover = hover;
    }

    /** With a click event. */
    public TextStyle method_10958(class_2558 click) {
        return new TextStyle(click, hover);
    }

    /** With a hover event. */
    public TextStyle method_10949(class_2568 hover) {
        return new TextStyle(click, hover);
    }

    class_2558 click() {
        return click;
    }
}
