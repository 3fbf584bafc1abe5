// Stand-in for Minecraft 1.21.1's class_9334 (the game's data component types): only the types this
// project calls. A custom name is saved as its text.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_9334 {
    public static final class_9331<class_2561> field_49631 = register("custom_name",
            Codec.STRING.xmap(class_2561::method_43470, class_2561::getString));
    public static final class_9331<class_9302> field_49606 = register("written_book_content", class_9302.field_49381);

    private class_9334() {}

    private static <T> class_9331<T> register(String name, Codec<T> codec) {
        return class_2378.method_10230(class_7923.field_49658, class_2960.method_60656(name),
                class_9331.<T>method_57873().method_57881(codec).method_57880());
    }
}
