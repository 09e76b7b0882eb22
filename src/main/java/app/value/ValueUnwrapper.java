package app.value;

import model.Entry;

import lazy.LazyValue;

public abstract class ValueUnwrapper {

    public static final Entry unwrap(LazyValue value) {
        return castValue(value);
    }

    // Reads the held value and casts it to an Entry.
    private static final Entry castValue(LazyValue value) {
        // A non-Entry value throws ClassCastException; a null value returns null.
        return ((Entry)value.getValue());
    }
}
