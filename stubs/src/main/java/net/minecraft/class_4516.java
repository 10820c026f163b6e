// Stand-in for Minecraft's GameTestHelper / TestContext (intermediary class_4516), written from how the
// mod's game-test logic calls it. Game tests need a real game server and nothing here runs them (DESIGN.md),
// so this holds only what that logic calls.
package net.minecraft;

public interface class_4516 {
    class_3218 method_35943(); // getLevel / getWorld

    /** absolutePos(relative) */
    class_2338 method_36052(class_2338 relative);

    void method_35984(class_2338 relative, class_2248 block); // setBlock
    void method_35986(class_2338 relative, class_2680 state); // setBlock

    /** fail: throws the assertion exception */
    void method_35995(String message);

    void method_36036(); // succeed

    /** runAfterDelay(ticks, task) */
    void method_36003(long delay, Runnable task);
}
