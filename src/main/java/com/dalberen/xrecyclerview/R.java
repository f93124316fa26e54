package com.dalberen.xrecyclerview;

public final class R {

    public static final class attr {
        public static final int indicator = 2130771982;
        public static final int indicator_color = 2130771983;
        public static final int layoutManager = 2130771978;
        public static final int reverseLayout = 2130771980;
        public static final int spanCount = 2130771979;
        public static final int stackFromEnd = 2130771981;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296259;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296261;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296260;
        public static final int textandiconmargin = 2131296262;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837780;
        public static final int ic_loading_rotate = 2130837783;
        public static final int ic_pulltorefresh_arrow = 2130837785;
        public static final int loading_01 = 2130838055;
        public static final int loading_02 = 2130838056;
        public static final int loading_03 = 2130838057;
        public static final int loading_04 = 2130838058;
        public static final int loading_05 = 2130838059;
        public static final int loading_06 = 2130838060;
        public static final int loading_07 = 2130838061;
        public static final int loading_08 = 2130838062;
        public static final int loading_09 = 2130838063;
        public static final int loading_10 = 2130838064;
        public static final int loading_11 = 2130838065;
        public static final int loading_12 = 2130838066;
        public static final int progressbar = 2130838102;
        public static final int progressloading = 2130838103;
    }

    public static final class id {
        public static final int BallBeat = 2131492886;
        public static final int BallClipRotate = 2131492887;
        public static final int BallClipRotateMultiple = 2131492888;
        public static final int BallClipRotatePulse = 2131492889;
        public static final int BallGridBeat = 2131492890;
        public static final int BallGridPulse = 2131492891;
        public static final int BallPulse = 2131492892;
        public static final int BallPulseRise = 2131492893;
        public static final int BallPulseSync = 2131492894;
        public static final int BallRotate = 2131492895;
        public static final int BallScale = 2131492896;
        public static final int BallScaleMultiple = 2131492897;
        public static final int BallScaleRipple = 2131492898;
        public static final int BallScaleRippleMultiple = 2131492899;
        public static final int BallSpinFadeLoader = 2131492900;
        public static final int BallTrianglePath = 2131492901;
        public static final int BallZigZag = 2131492902;
        public static final int BallZigZagDeflect = 2131492903;
        public static final int CubeTransition = 2131492904;
        public static final int LineScale = 2131492905;
        public static final int LineScaleParty = 2131492906;
        public static final int LineScalePulseOut = 2131492907;
        public static final int LineScalePulseOutRapid = 2131492908;
        public static final int LineSpinFadeLoader = 2131492909;
        public static final int Pacman = 2131492910;
        public static final int SemiCircleSpin = 2131492911;
        public static final int SquareSpin = 2131492912;
        public static final int TriangleSkewSpin = 2131492913;
        public static final int head_arrowImageView = 2131493965;
        public static final int head_contentLayout = 2131493964;
        public static final int head_lastUpdatedTextView = 2131493968;
        public static final int head_progressBar = 2131493966;
        public static final int head_tipsTextView = 2131493967;
        public static final int item_touch_helper_previous_elevation = 2131492864;
        public static final int last_refresh_time = 2131493923;
        public static final int listview_foot_more = 2131493919;
        public static final int listview_foot_progress = 2131493918;
        public static final int listview_header_arrow = 2131493924;
        public static final int listview_header_content = 2131493920;
        public static final int listview_header_progressbar = 2131493925;
        public static final int listview_header_text = 2131493921;
        public static final int refresh_status_textview = 2131493922;
    }

    public static final class layout {
        public static final int listview_footer = 2130903264;
        public static final int listview_header = 2130903265;
        public static final int pull_to_refresh_head = 2130903280;
    }

    public static final class string {
        public static final int listview_header_hint_normal = 2131361797;
        public static final int listview_header_hint_release = 2131361798;
        public static final int listview_header_last_time = 2131361803;
        public static final int listview_loading = 2131361799;
        public static final int nomore_loading = 2131361800;
        public static final int refresh_done = 2131361802;
        public static final int refreshing = 2131361801;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427331;
        public static final int AppTheme = 2131427332;
    }

    public static final class styleable {
        public static final int[] AVLoadingIndicatorView = {R.attr.indicator, R.attr.indicator_color};
        public static final int AVLoadingIndicatorView_indicator = 0;
        public static final int AVLoadingIndicatorView_indicator_color = 1;
        public static final int[] RecyclerView = {16842948, R.attr.layoutManager, R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
    }
}
