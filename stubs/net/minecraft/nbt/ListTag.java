// Stand-in for Minecraft's net.minecraft.nbt.ListTag: an ordered NBT list (type id 9) whose elements all share one tag type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    public boolean add(Tag tag) {
        add(list.size(), tag);
        return true;
    }

    public void add(int index, Tag tag) {
        if (tag.getId() == TAG_END) {
            throw new UnsupportedOperationException("Cannot add an end tag to a list");
        }
        if (type != TAG_END && tag.getId() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
        type = tag.getId();
        list.add(index, tag);
    }

    public Tag get(int index) {
        return list.get(index);
    }

    public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) {
            type = TAG_END;
        }
        return removed;
    }

    public CompoundTag getCompound(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag tag) {
            return tag;
        }
        return new CompoundTag();
    }

    public int getInt(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof IntTag tag) {
            return tag.getAsInt();
        }
        return 0;
    }

    public int[] getIntArray(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof IntArrayTag tag) {
            return tag.getAsIntArray();
        }
        return new int[0];
    }

    public String getString(int index) {
        if (index >= 0 && index < list.size()) {
            return list.get(index).getAsString();
        }
        return "";
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public int getElementType() {
        return type;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag result = new ListTag();
        for (Tag tag : list) {
            result.add(tag.copy());
        }
        return result;
    }

    @Override
    public String getAsString() {
        // Gives Java's list text of the element objects, not the game's SNBT text.
        return list.toString();
    }

    // Element type id, int count, then the payloads; an empty list is written with element type TAG_END.
    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag tag : list) {
            tag.write(out);
        }
    }
}
