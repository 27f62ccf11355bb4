// Stand-in for Cloth Config's IntFieldBuilder: a value outside its min or max is an error.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.Optional;

import net.minecraft.class_2561;

public class IntFieldBuilder extends FieldBuilder<Integer, IntFieldBuilder> {
    private int min = Integer.MIN_VALUE;
    private int max = Integer.MAX_VALUE;

    public IntFieldBuilder(class_2561 fieldName, int value) {
        super(fieldName, value);
    }

    public IntFieldBuilder setMin(int min) {
        this.min = min;
        return this;
    }

    public IntFieldBuilder setMax(int max) {
        this.max = max;
        return this;
    }

    /**
     * Returns plain English text where Cloth Config's int entry gives a translated error
     * component.
     */
    @Override
    protected Optional<String> error(Integer value) {
        if (value < min) return Optional.of("Value too small: below " + min);
        if (value > max) return Optional.of("Value too large: above " + max);
        return Optional.empty();
    }
}
