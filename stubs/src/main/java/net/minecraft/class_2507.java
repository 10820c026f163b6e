// Stand-in for Minecraft's NbtIo (intermediary class_2507), written from how the mod calls it: binary NBT
// with an unnamed compound at the root, plain or gzip-compressed.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {
    /** write(compound, output): type id, empty name, payload. */
    public static void method_10628(class_2487 compound, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        compound.method_10713(out);
    }

    /** read(input): the root compound. */
    public static class_2487 method_10627(DataInput in) throws IOException {
        return method_10625(in, class_2505.method_53898());
    }

    /** read(input, tracker) */
    public static class_2487 method_10625(DataInput in, class_2505 tracker) throws IOException {
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (class_2487) readPayload(type, in, 0, tracker);
    }

    /** write(compound, file) */
    public static void method_10630(class_2487 compound, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
            method_10628(compound, out);
        }
    }

    /** read(file): null when the file does not exist. */
    public static class_2487 method_10633(Path file) throws IOException {
        if (!Files.exists(file)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            return method_10627(in);
        }
    }

    /** writeCompressed(compound, stream) */
    public static void method_10634(class_2487 compound, OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)));
        method_10628(compound, out);
        out.close();
    }

    /** writeCompressed(compound, file) */
    public static void method_30614(class_2487 compound, Path file) throws IOException {
        try (OutputStream stream = Files.newOutputStream(file)) {
            method_10634(compound, stream);
        }
    }

    /** readCompressed(stream, tracker) */
    public static class_2487 method_10629(InputStream stream, class_2505 tracker) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)))) {
            return method_10625(in, tracker);
        }
    }

    /** readCompressed(file, tracker) */
    public static class_2487 method_30613(Path file, class_2505 tracker) throws IOException {
        try (InputStream stream = Files.newInputStream(file)) {
            return method_10629(stream, tracker);
        }
    }

    static class_2520 readPayload(byte type, DataInput in, int depth, class_2505 tracker) throws IOException {
        // The depth ceiling is fixed at 512 here, and the tracker's constructor drops its depth
        // argument, so a tracker made with a smaller depth does not lower it; Minecraft's tracker
        // enforces the depth it is given.
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        // Each element charges a flat 8 bytes, plus the array or list length times its unit in
        // length(); Minecraft charges sizes that differ by element type, so a byte budget runs out
        // at other points there.
        tracker.method_10623(8);
        switch (type) {
            case 0: return class_2491.field_21033;
            case 1: return new class_2481(in.readByte());
            case 2: return new class_2516(in.readShort());
            case 3: return new class_2497(in.readInt());
            case 4: return new class_2503(in.readLong());
            case 5: return new class_2494(in.readFloat());
            case 6: return new class_2489(in.readDouble());
            case 7: {
                byte[] bytes = new byte[length(in, tracker, 1)];
                in.readFully(bytes);
                return new class_2479(bytes);
            }
            case 8: return new class_2519(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = length(in, tracker, 4);
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) list.add(readPayload(elementType, in, depth + 1, tracker));
                return list;
            }
            case 10: {
                class_2487 compound = new class_2487();
                for (byte entryType; (entryType = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    compound.method_10566(key, readPayload(entryType, in, depth + 1, tracker));
                }
                return compound;
            }
            case 11: {
                int[] ints = new int[length(in, tracker, 4)];
                for (int i = 0; i < ints.length; i++) ints[i] = in.readInt();
                return new class_2495(ints);
            }
            case 12: {
                long[] longs = new long[length(in, tracker, 8)];
                for (int i = 0; i < longs.length; i++) longs[i] = in.readLong();
                return new class_2501(longs);
            }
            default: throw new IOException("Invalid NBT type id " + type);
        }
    }

    private static int length(DataInput in, class_2505 tracker, int unit) throws IOException {
        int length = in.readInt();
        if (length < 0) throw new IOException("Negative NBT length " + length);
        tracker.method_10623((long) length * unit);
        return length;
    }
}
