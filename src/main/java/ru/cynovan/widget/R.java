package ru.cynovan.widget;

public final class R {
    public static final class attr {
        public static final int angleOffset = 0x7f0100a3;
        public static final int angleRange = 0x7f0100a4;
        public static final int dividerWidth = 0x7f0100a6;
        public static final int innerCircle = 0x7f0100a2;
        public static final int innerRadius = 0x7f0100a0;
        public static final int layoutMode = 0x7f0100a5;
        public static final int sliceDivider = 0x7f0100a1;
    }
    public static final class id {
        public static final int normal = 0x7f0b0014;
        public static final int pie = 0x7f0b0020;
    }
    public static final class styleable {
        public static final int[] CircleLayout = { 0x7f0100a0, 0x7f0100a1, 
                0x7f0100a2, 0x7f0100a3, 0x7f0100a4, 
                0x7f0100a5, 0x7f0100a6 };
        public static final int CircleLayout_angleOffset = 3;
        public static final int CircleLayout_angleRange = 4;
        public static final int CircleLayout_dividerWidth = 6;
        public static final int CircleLayout_innerCircle = 2;
        public static final int CircleLayout_innerRadius = 0;
        public static final int CircleLayout_layoutMode = 5;
        public static final int CircleLayout_sliceDivider = 1;
    }
}
