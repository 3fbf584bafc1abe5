// Stand-in for Minecraft 1.21.1's class_5250 (a mutable chat text with a style and appended
// texts): only what this project and the stand-in host call.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public final class class_5250 implements class_2561 {
    private final String content;
    private final List<class_2561> siblings = new ArrayList<>();
    private TextStyle style = TextStyle.EMPTY;

    class_5250(String content) {
        this.content = content;
    }

    /** Appends a text. */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Changes the style. */
    public class_5250 method_27694(UnaryOperator<TextStyle> styler) {
        style = styler.apply(style);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(content);
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    /** How the stand-in host shows the text: its string, each click action after the part that has it. */
    public String withClickActions() {
        StringBuilder text = new StringBuilder(content);
        if (style.click() != null) {
            text.append(" <").append(style.click()).append('>');
        }
        siblings.forEach(sibling -> text.append(sibling instanceof class_5250 mutable
            ? mutable.withClickActions() : sibling.getString()));
        return text.toString();
    }
}
