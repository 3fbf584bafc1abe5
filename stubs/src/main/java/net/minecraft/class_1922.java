// Stand-in for Minecraft 1.21.1's class_1922 (something blocks can be read from): only what this
// project calls, which is the type alone.
package net.minecraft;

public interface class_1922 {
}
