// Stand-in for Cloth Config's IntSliderBuilder: an int entry held between its min and max.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.class_2561;

public class IntSliderBuilder extends IntFieldBuilder {
    public IntSliderBuilder(class_2561 fieldName, int value, int min, int max) {
        super(fieldName, value);
        setMin(min);
        setMax(max);
    }
}
