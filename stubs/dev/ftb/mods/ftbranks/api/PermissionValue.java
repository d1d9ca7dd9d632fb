// Stand-in for FTB Ranks' dev.ftb.mods.ftbranks.api.PermissionValue: a permission's text value, read as a number when it is one.
package dev.ftb.mods.ftbranks.api;

import java.util.OptionalInt;

public final class PermissionValue {
    public static final PermissionValue MISSING = new PermissionValue(null);

    private final String text;

    private PermissionValue(String text) {
        this.text = text;
    }

    public static PermissionValue parse(String text) {
        return new PermissionValue(text);
    }

    public OptionalInt asInteger() {
        if (text == null) {
            return OptionalInt.empty();
        }
        try {
            return OptionalInt.of(Integer.parseInt(text.trim()));
        } catch (NumberFormatException e) {
            return OptionalInt.empty();
        }
    }

    /** The text as parsed ("" when missing). */
    @Override
    public String toString() {
        return text == null ? "" : text;
    }
}
