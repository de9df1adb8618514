package android.support.v7.recyclerview;

public final class R {

    /**
     * Ids are not contiguous: 2131230744 and 2131230746–2131230748 sit apart from the rest, so no
     * id may be derived from another by offset.
     */
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131230808;
        public static final int compat_button_inset_vertical_material = 2131230809;
        public static final int compat_button_padding_horizontal_material = 2131230810;
        public static final int compat_button_padding_vertical_material = 2131230811;
        public static final int compat_control_corner_material = 2131230812;

        public static final int fastscroll_default_thickness = 2131230845;
        public static final int fastscroll_margin = 2131230846;
        public static final int fastscroll_minimum_range = 2131230847;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230855;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131230856;
        public static final int item_touch_helper_swipe_escape_velocity = 2131230857;
        public static final int notification_action_icon_size = 2131230858;
        public static final int notification_action_text_size = 2131230859;
        public static final int notification_big_circle_margin = 2131230860;
        public static final int notification_content_margin_start = 2131230746;
        public static final int notification_large_icon_height = 2131230861;
        public static final int notification_large_icon_width = 2131230862;
        public static final int notification_main_column_padding_top = 2131230747;
        public static final int notification_media_narrow_margin = 2131230748;
        public static final int notification_right_icon_size = 2131230863;
        public static final int notification_right_side_padding_top = 2131230744;
        public static final int notification_small_icon_background_padding = 2131230864;
        public static final int notification_small_icon_size_as_large = 2131230865;
        public static final int notification_subtext_size = 2131230866;
        public static final int notification_top_pad = 2131230867;
        public static final int notification_top_pad_large_text = 2131230868;
    }

    public static final class styleable {
        /**
         * Each FontFamily_* constant below is a position in this six-entry array, with indices 0
         * to 5 each used once.
         */
        public static final int[] FontFamily = new int[]{2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196};
        /**
         * Positions follow the array order, not the alphabetical order of the names: fontStyle 0,
         * font 1, fontWeight 2 in a three-entry array.
         */
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] FontFamilyFont = new int[]{2130772197, 2130772198, 2130772199};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        /**
         * RecyclerView_* constants index this eleven-entry array (0 to 10). The two android_
         * attributes take positions 0 and 1, ahead of the app attributes.
         */
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230, 2130772231, 2130772232, 2130772233, 2130772234};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
