// Replacement for com.gu:option (not served here), with what the dirchooser library calls.
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
