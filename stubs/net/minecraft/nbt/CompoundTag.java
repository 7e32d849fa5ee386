// Stand-in for Minecraft's CompoundTag: named tags; a missing or mistyped key reads as empty, false or 0.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public void put(String key, Tag tag) {
        tags.put(key, tag);
    }

    public void putBoolean(String key, boolean value) {
        put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    public boolean getBoolean(String key) {
        // Minecraft accepts any numeric tag here; this stub reads only a ByteTag, else false.
        return tags.get(key) instanceof ByteTag tag && tag.value() != 0;
    }

    public void putInt(String key, int value) {
        put(key, new IntTag(value));
    }

    public int getInt(String key) {
        // Minecraft converts any numeric tag, a byte included; here only an IntTag gives its
        // value, else 0.
        return tags.get(key) instanceof IntTag tag ? tag.value() : 0;
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.getAsString() : "";
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type) ? list : new ListTag();
    }

    @Override
    public int getId() {
        return TAG_COMPOUND;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag compound = new CompoundTag();
        for (int type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            compound.put(key, Tag.read(type, in));
        }
        return compound;
    }
}
