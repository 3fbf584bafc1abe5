// Stand-in for Minecraft 1.21.1's class_6880 (a holder of a registry entry, by key or direct): only
// what this project calls. class_6883 is the holder a registry keeps for each key; it is unbound
// until a value is registered under that key.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
    /** The value; an unbound holder throws IllegalStateException. */
    T comp_349();

    /** The key, if the holder is a registry's. */
    Optional<class_5321<T>> method_40230();

    /** Whether the holder has a value. */
    boolean method_40227();

    /** Whether the holder's key has this id. */
    boolean method_40226(class_2960 id);

    final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private T value;

        class_6883(class_5321<T> key) {
            this.key = key;
        }

        void bind(T value) {
            this.value = value;
        }

        @Override
        public T comp_349() {
            if (value == null) {
                throw new IllegalStateException("Trying to access unbound value " + key);
            }
            return value;
        }

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.of(key);
        }

        @Override
        public boolean method_40227() {
            return value != null;
        }

        @Override
        public boolean method_40226(class_2960 id) {
            return key.method_29177().equals(id);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
