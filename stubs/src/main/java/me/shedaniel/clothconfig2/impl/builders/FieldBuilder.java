// Stand-in for Cloth Config's FieldBuilder, what the entry builders share.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.Optional;
import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

public abstract class FieldBuilder<T, SELF extends FieldBuilder<T, SELF>> {
    private final class_2561 fieldName;
    private final T value;
    private T defaultValue;
    private Consumer<T> saveConsumer;

    protected FieldBuilder(class_2561 fieldName, T value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    private SELF self() {
        return (SELF) this;
    }

    public SELF setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return self();
    }

    /**
     * The tooltip lines are dropped here, whereas Cloth Config's builders keep them and show them
     * on hover.
     */
    public SELF setTooltip(class_2561... tooltip) {
        return self();
    }

    public SELF setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return self();
    }

    protected Optional<String> error(T value) {
        return Optional.empty();
    }

    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(fieldName, value, defaultValue, saveConsumer, this::error);
    }
}
