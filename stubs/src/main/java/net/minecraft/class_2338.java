// Stand-in for the game's BlockPos and BlockPos.MutableBlockPos under their intermediary names.
package net.minecraft;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public interface class_2338 {
    default int method_10263() {
        return ((BlockPos) this).getX();
    }

    default int method_10264() {
        return ((BlockPos) this).getY();
    }

    default int method_10260() {
        return ((BlockPos) this).getZ();
    }

    default class_2338 method_10074() {
        return ((BlockPos) this).below();
    }

    default class_2338 method_10069(int x, int y, int z) {
        return ((BlockPos) this).offset(x, y, z);
    }

    default class_2338 method_10093(class_2350 direction) {
        return ((BlockPos) this).relative((Direction) direction);
    }

    default long method_10063() {
        return ((BlockPos) this).asLong();
    }

    default class_2339 method_25503() {
        return new class_2339().method_10103(method_10263(), method_10264(), method_10260());
    }

    class class_2339 extends BlockPos.MutableBlockPos {
        public class_2339 method_10103(int x, int y, int z) {
            set(x, y, z);
            return this;
        }

        public class_2339 method_10098(class_2350 direction) {
            move((Direction) direction);
            return this;
        }

        public class_2338 method_10062() {
            return immutable();
        }
    }
}
