// Stand-in for Cobblemon's Priority: the order of event subscribers and of ability slots.
package com.cobblemon.mod.common.api;

public enum Priority { HIGHEST, NORMAL, LOW, LOWEST }
