// Stand-in for Minecraft 1.21.1's class_2248 (a block): only what this project calls, plus the
// properties and default state that the stand-in host places.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2248 extends class_4970 {
    private final Properties properties;
    private final class_2680 defaultState;
    /** Set when a class_1747 is made for the block. */
    class_1792 item;

    public class_2248(class_4970.class_2251 settings, StateProperty<?>... properties) {
        super(settings);
        this.properties = new Properties(List.of(properties));
        Map<StateProperty<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (StateProperty<?> property : properties) {
            values.put(property, property.values().get(0));
        }
        this.defaultState = new class_2680(this, values);
    }

    /** The block's item, air when it has none. */
    public class_1792 method_8389() {
        return item == null ? class_1802.field_8162 : item;
    }

    public Properties method_9595() {
        return properties;
    }

    public class_2680 defaultState() {
        return defaultState;
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return id == null ? "Block{unregistered}" : id.toString();
    }

    /** The block's state properties. */
    public static final class Properties {
        private final List<StateProperty<?>> list;

        Properties(List<StateProperty<?>> list) {
            this.list = list;
        }

        /** The property of that name, or null. */
        public StateProperty<?> method_11663(String name) {
            return list.stream().filter(property -> property.name().equals(name)).findFirst().orElse(null);
        }

        public List<StateProperty<?>> list() {
            return list;
        }
    }
}
