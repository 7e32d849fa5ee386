// Stand-in for Minecraft's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Minecraft's ListTag refuses a second element type; this ArrayList accepts any, while write uses
 * the first's type.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    public String getString(int index) {
        return get(index) instanceof StringTag tag ? tag.getAsString() : "";
    }

    public CompoundTag getCompound(int index) {
        return get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    int getElementType() {
        return isEmpty() ? 0 : get(0).getId();
    }

    @Override
    public int getId() {
        return TAG_LIST;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(size());
        for (Tag tag : this) {
            tag.write(out);
        }
    }

    static ListTag read(DataInput in) throws IOException {
        int type = in.readByte();
        ListTag list = new ListTag();
        for (int i = in.readInt(); i > 0; i--) {
            list.add(Tag.read(type, in));
        }
        return list;
    }
}
