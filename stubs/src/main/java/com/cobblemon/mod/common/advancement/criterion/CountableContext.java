// Stand-in for Cobblemon's CountableContext: a count handed to a criterion.
package com.cobblemon.mod.common.advancement.criterion;

public record CountableContext(int times) {
}
