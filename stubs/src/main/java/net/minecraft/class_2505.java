// Stand-in for Minecraft 1.21.1's class_2505 (the size limit of an NBT read): only what this
// project calls.
package net.minecraft;

public class class_2505 {
    final long maxBytes;

    private class_2505(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** No limit. */
    public static class_2505 method_53898() {
        return new class_2505(Long.MAX_VALUE);
    }
}
