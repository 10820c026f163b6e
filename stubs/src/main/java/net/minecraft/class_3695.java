// Stand-in for Minecraft's Profiler / ProfilerFiller (intermediary class_3695): sections that the stand-in does
// not measure. class_3689.field_16280 is the do-nothing profiler.
package net.minecraft;

public interface class_3695 {
}
