// Stand-in for Minecraft's NBT Tag: a typed value that writes itself to, and is read back from, a data stream.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    int getId();

    void write(DataOutput out) throws IOException;

    static Tag read(int id, DataInput in) throws IOException {
        return switch (id) {
            case TAG_BYTE -> new ByteTag(in.readByte());
            case TAG_INT -> new IntTag(in.readInt());
            case TAG_STRING -> StringTag.valueOf(in.readUTF());
            case TAG_LIST -> ListTag.read(in);
            case TAG_COMPOUND -> CompoundTag.read(in);
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
