// Stand-in for DataFixerUpper's DataResult: a value, an error message, or an error with a partial value.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public final class DataResult<R> {
    private final R value;
    private final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    /** An error that still carries what could be read. */
    public static <R> DataResult<R> error(String message, R partial) {
        return new DataResult<>(partial, message);
    }

    /** The value, only when there was no error. */
    public Optional<R> result() {
        return message == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<String> error() {
        return Optional.ofNullable(message);
    }

    /** Hands the error, if any, to the consumer and returns the value or the partial value. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (message != null) {
            onError.accept(message);
        }
        return Optional.ofNullable(value);
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return new DataResult<>(value == null ? null : function.apply(value), message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> function) {
        if (value == null) {
            return new DataResult<>(null, message);
        }
        DataResult<T> next = function.apply(value);
        if (message == null) {
            return next;
        }
        return new DataResult<>(next.value, next.message == null ? message : message + "; " + next.message);
    }
}
