// Stand-in for Cloth Config's AbstractConfigListEntry: a value the user edits, an error when it is not allowed, and saving through its save consumer.
package me.shedaniel.clothconfig2.api;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/**
 * A concrete class in this stub that holds its own value, whereas Cloth Config's
 * AbstractConfigListEntry is abstract and each entry type keeps its value.
 */
public class AbstractConfigListEntry<T> {
    private final class_2561 fieldName;
    private final T defaultValue;
    private final Consumer<T> saveConsumer;
    private final Function<T, Optional<String>> errorSupplier;
    private T value;

    public AbstractConfigListEntry(class_2561 fieldName, T value, T defaultValue, Consumer<T> saveConsumer, Function<T, Optional<String>> errorSupplier) {
        this.fieldName = fieldName;
        this.value = value;
        this.defaultValue = defaultValue;
        this.saveConsumer = saveConsumer;
        this.errorSupplier = errorSupplier;
    }

    public class_2561 getFieldName() {
        return fieldName;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public Optional<String> getError() {
        return errorSupplier.apply(value);
    }

    public void save() {
        if (saveConsumer != null) saveConsumer.accept(value);
    }
}
