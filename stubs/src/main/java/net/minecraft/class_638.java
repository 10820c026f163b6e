// Stand-in for Minecraft's ClientWorld / ClientLevel (intermediary class_638): the client's copy of a world, with the
// registries and the time the server sent.
package net.minecraft;

public class class_638 extends class_1937 {
    private final class_5455 registries;

    public class_638(class_5321<class_1937> key, class_5455 registries) {
        super(key, true);
        this.registries = registries;
    }

    @Override
    public class_5455 method_30349() {
        return registries;
    }

    /** Sets the world time, as the server's time updates do. */
    public void setTime(long time) {
        this.time = time;
    }
}
