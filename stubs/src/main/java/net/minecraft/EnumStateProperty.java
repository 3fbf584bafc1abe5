// Stand-in for Minecraft 1.21.1's enum block state property (not named by this project): one of an
// enum's constants, written as its lowercase name; the first constant is the default.
package net.minecraft;

import java.util.List;
import java.util.Locale;

public class EnumStateProperty<E extends Enum<E>> extends StateProperty<E> {
    public EnumStateProperty(String name, Class<E> type) {
        super(name, List.of(type.getEnumConstants()));
    }

    @Override
    public String asString(E value) {
        return value.name().toLowerCase(Locale.ROOT);
    }
}
