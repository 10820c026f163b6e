// Stand-in for Minecraft's WorldChunk / LevelChunk (intermediary class_2818): a 16x16 column of a
// world; here it only knows whether it has unsaved changes.
package net.minecraft;

public class class_2818 {
    private boolean needsSaving;

    /** setNeedsSaving */
    public void method_12008(boolean needsSaving) { this.needsSaving = needsSaving; }

    /** needsSaving */
    public boolean method_12044() { return needsSaving; }
}
