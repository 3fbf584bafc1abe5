// Stand-in for Minecraft 1.21.1's class_3695 (a profiler handed to reload listeners): the stand-in
// host profiles nothing.
package net.minecraft;

public class class_3695 {
}
