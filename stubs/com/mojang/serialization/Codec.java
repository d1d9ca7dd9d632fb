// Stand-in for DataFixerUpper's Codec: decodes a value from JSON (the only direction the host needs).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Function;

public interface Codec<A> {
    A decode(JsonElement json);

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public A decode(JsonObject json) {
                if (!json.has(name)) throw new IllegalArgumentException("No key " + name + " in " + json);
                return self.decode(json.get(name));
            }
        };
    }

    static <A> Codec<A> of(Function<JsonElement, A> decoder) {
        return decoder::apply;
    }
}
