// Stand-in for Minecraft's Entity (intermediary class_1297), written from how the mod calls it: a
// thing in a world with an id, a position and a facing.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 implements class_2165 {
    private class_1937 world;
    protected UUID field_6021 = UUID.randomUUID(); // uuid
    private double x, y, z;
    private float yaw;
    private boolean removed, sneaking;

    protected class_1297(class_1937 world) {
        this.world = world;
    }

    public class_1937 method_37908() { return world; } // getWorld
    public void method_51502(class_1937 world) { this.world = world; } // setWorld

    /** getServer: null outside a server world */
    public net.minecraft.server.MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }

    public UUID method_5667() { return field_6021; } // getUuid
    public String method_5845() { return field_6021.toString(); } // getUuidAsString

    /** getName */
    public class_2561 method_5477() { return class_2561.method_43470(getClass().getSimpleName()); }

    /** getDisplayName */
    public class_2561 method_5476() { return method_5477(); }

    public double method_23317() { return x; } // getX
    public double method_23318() { return y; } // getY
    public double method_23321() { return z; } // getZ
    public class_243 method_19538() { return new class_243(x, y, z); } // getPos
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); } // getBlockPos

    /** setPosition */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getBoundingBox: 0.6 wide and 1.8 high here. */
    public class_238 method_5829() { return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    /** refreshPositionAfterTeleport */
    public void method_33574(class_243 pos) { method_5814(pos.field_1352, pos.field_1351, pos.field_1350); }

    /** getRotationClient: pitch and yaw (pitch is always 0 here). */
    public class_241 method_5802() { return new class_241(0, yaw); }

    /** getHorizontalFacing: south at yaw 0, west at 90, north at 180, east at 270. */
    public class_2350 method_5735() {
        return switch (Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4)) {
            case 0 -> class_2350.field_11035;
            case 1 -> class_2350.field_11039;
            case 2 -> class_2350.field_11043;
            default -> class_2350.field_11034;
        };
    }

    public boolean method_5715() { return sneaking; } // isSneaking
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; } // setSneaking

    /** tick: called by the world once a tick. */
    public void method_5773() {}

    public boolean method_31481() { return removed; } // isRemoved
    public void method_31472() { removed = true; } // discard
    public boolean method_5805() { return !removed; } // isAlive

    /** getPermissionLevel */
    protected int method_5691() { return 0; }

    /** hasPermissionLevel */
    public boolean method_5687(int level) { return method_5691() >= level; }

    @Override
    public void method_43496(class_2561 message) {}

    /** NeoForge's IEntityExtension.getCapability: the entity's capability, null when none. */
    public <T> T getCapability(net.neoforged.neoforge.capabilities.EntityCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }
}
