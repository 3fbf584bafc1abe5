// Stand-in for Minecraft 1.21.1's class_5819 (a source of random numbers): only what this project calls.
package net.minecraft;

import java.util.Random;

public final class class_5819 {
    private final Random random;

    private class_5819(Random random) {
        this.random = random;
    }

    public static class_5819 method_43047() {
        return new class_5819(new Random());
    }

    /** A number from 0 (included) to 1 (excluded). */
    public double method_43058() {
        return random.nextDouble();
    }

    /** A number from 0 (included) to bound (excluded). */
    public int method_43048(int bound) {
        return random.nextInt(bound);
    }
}
