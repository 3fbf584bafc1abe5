// Stand-in for Minecraft 1.21.1's class_77 (an item loot entry): only what this project calls.
package net.minecraft;

import com.google.gson.JsonObject;

import java.util.List;

public class class_77 extends class_79 {
    public static final String TYPE = "minecraft:item";

    public class_77(class_2960 item, int weight, List<JsonObject> functions) {
        super(TYPE, weight, functions, named(item));
    }

    /** An entry of the item, weight 1. */
    public static class_77 method_411(class_1792 item) {
        return new class_77(class_7923.field_41178.method_10221(item), 1, List.of());
    }

    /** The same entry with the weight. */
    public class_77 method_437(int weight) {
        return new class_77(item(), weight, functions);
    }

    public class_2960 item() {
        return class_2960.method_60654(fields.get("name").getAsString());
    }

    private static JsonObject named(class_2960 item) {
        JsonObject fields = new JsonObject();
        fields.addProperty("name", item.toString());
        return fields;
    }
}
