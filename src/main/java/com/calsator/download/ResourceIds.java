package com.calsator.download;

public final class ResourceIds {

    public static final class TitleBarStyleable {
        public static final int[] TitleBar;
        public static final int TitleBar_android_drawablePadding;
        public static final int TitleBar_android_paddingHorizontal;
        public static final int TitleBar_android_paddingVertical;
        public static final int TitleBar_backButton;
        public static final int TitleBar_barStyle;
        public static final int TitleBar_drawableSize;
        public static final int TitleBar_leftBackground;
        public static final int TitleBar_leftColor;
        public static final int TitleBar_leftIcon;
        public static final int TitleBar_leftSize;
        public static final int TitleBar_leftTitle;
        public static final int TitleBar_lineColor;
        public static final int TitleBar_lineSize;
        public static final int TitleBar_lineVisible;
        public static final int TitleBar_rightBackground;
        public static final int TitleBar_rightColor;
        public static final int TitleBar_rightIcon;
        public static final int TitleBar_rightSize;
        public static final int TitleBar_rightTitle;
        public static final int TitleBar_title;
        public static final int TitleBar_titleColor;
        public static final int TitleBar_titleGravity;
        public static final int TitleBar_titleSize;
        public static final int TitleBar_titleStyle;

        static {
            TitleBar_android_drawablePadding = 0;
            TitleBar_android_paddingHorizontal = 1;
            TitleBar_android_paddingVertical = 2;
            TitleBar_backButton = 3;
            TitleBar_barStyle = 4;
            TitleBar_drawableSize = 5;
            TitleBar_leftBackground = 6;
            TitleBar_leftColor = 7;
            TitleBar_leftIcon = 8;
            TitleBar_leftSize = 9;
            TitleBar_leftTitle = 10;
            TitleBar_lineColor = 11;
            TitleBar_lineSize = 12;
            TitleBar_lineVisible = 13;
            TitleBar_rightBackground = 14;
            TitleBar_rightColor = 15;
            TitleBar_rightIcon = 16;
            TitleBar_rightSize = 17;
            TitleBar_rightTitle = 18;
            TitleBar_title = 19;
            TitleBar_titleColor = 20;
            TitleBar_titleGravity = 21;
            TitleBar_titleSize = 22;
            TitleBar_titleStyle = 23;
            TitleBar = new int[]{16843121, 16844093, 16844094, 2130837553, 2130837560, 2130837608, 2130837646,
                    2130837647, 2130837648, 2130837649, 2130837650, 2130837651, 2130837652, 2130837653, 2130837694,
                    2130837695, 2130837696, 2130837697, 2130837698, 2130837748, 2130837749, 2130837750, 2130837757,
                    2130837758};
        }
    }

    public static final class BarArrowDrawables {
        public static final int bar_arrows_left_black;
        public static final int bar_arrows_left_white;

        static {
            bar_arrows_left_black = 2131099739;
            bar_arrows_left_white = 2131099740;
        }
    }
}
