// Stand-in for Minecraft 1.21.1's class_79 (a loot pool entry): its type, weight and item
// functions; the other fields of entries of kinds the stand-in does not model are kept as read.
package net.minecraft;

import com.google.gson.JsonObject;

import java.util.List;

public class class_79 {
    protected final String type;
    protected final int weight;
    protected final List<JsonObject> functions;
    protected final JsonObject fields;

    public class_79(String type, int weight, List<JsonObject> functions, JsonObject fields) {
        this.type = type;
        this.weight = weight;
        this.functions = List.copyOf(functions);
        this.fields = fields;
    }

    public String type() {
        return type;
    }

    public int weight() {
        return weight;
    }

    public List<JsonObject> functions() {
        return functions;
    }

    /** The entry's other fields (for example "name" or "value"). */
    public JsonObject fields() {
        return fields;
    }
}
