// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a MapCodec from field codecs and a constructor.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;

import java.util.function.Function;

import com.mojang.serialization.MapCodec;

public class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, F> decoder;

    public RecordCodecBuilder(Function<JsonObject, F> decoder) {
        this.decoder = decoder;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return new MapCodec<>() {
            @Override
            public O decode(JsonObject json) {
                return record.decoder.apply(json);
            }
        };
    }

    public static class Instance<O> {
        /**
         * Only a single field can be grouped in this stub; DataFixerUpper's Instance.group accepts
         * several fields.
         */
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, O> constructor) {
            return new RecordCodecBuilder<>(json -> constructor.apply(f1.decoder.apply(json)));
        }
    }
}
