package com.dalberen.hospital.weight;

/** Automatically generated file. DO NOT MODIFY */
public final class R {

	/** attr related resources */
	public static final class attr {
		public static final int axisMax = 2130772033;
		public static final int axisMin = 2130772034;
		public static final int axisSteps = 2130772035;
		public static final int categoryTick_textColor = 2130772031;
		public static final int categoryTick_textSize = 2130772032;
		public static final int color1 = 2130772047;
		public static final int color2 = 2130772048;
		public static final int dataTick_textColor = 2130772029;
		public static final int dataTick_textSize = 2130772030;
		public static final int firstHorizontalLine = 2130772036;
		public static final int firstVerticalLine = 2130772038;
		public static final int lineName1 = 2130772045;
		public static final int lineName2 = 2130772046;
		public static final int showHorizontalLastLine = 2130772037;
		public static final int subtitle = 2130772042;
		public static final int subtitleTextColor = 2130772043;
		public static final int subtitleTextSize = 2130772044;
		public static final int title = 2130772039;
		/**
		 * 是否显示图例
		 */
		public static final int titleLegendShow = 2130772050;
		/**
		 * 是否显示标题
		 */
		public static final int titleShow = 2130772049;
		public static final int titleTextColor = 2130772040;
		public static final int titleTextSize = 2130772041;
	}
	/** color related resources */
	public static final class color {
		public static final int default_color_gray = 2131230848;
	}
	/** dimen related resources */
	public static final class dimen {
		public static final int d1 = 2131296393;
		public static final int d10 = 2131296402;
		public static final int d102 = 2131296478;
		public static final int d12 = 2131296404;
		public static final int d18 = 2131296473;
		public static final int d20 = 2131296411;
		public static final int d24 = 2131296412;
		public static final int d25 = 2131296474;
		public static final int d3 = 2131296396;
		public static final int d35 = 2131296475;
		public static final int d4 = 2131296397;
		public static final int d40 = 2131296418;
		public static final int d5 = 2131296398;
		public static final int d50 = 2131296422;
		public static final int d55 = 2131296476;
		public static final int d65 = 2131296477;
		public static final int d7 = 2131296400;
		public static final int d9 = 2131296472;
		public static final int sp10 = 2131296385;
		public static final int sp11 = 2131296454;
		public static final int sp12 = 2131296386;
		public static final int sp13 = 2131296455;
		public static final int sp14 = 2131296387;
		public static final int sp15 = 2131296388;
		public static final int sp16 = 2131296389;
		public static final int sp17 = 2131296390;
		public static final int sp18 = 2131296456;
		public static final int sp19 = 2131296457;
		public static final int sp20 = 2131296458;
		public static final int sp21 = 2131296459;
		public static final int sp22 = 2131296460;
		public static final int sp23 = 2131296461;
		public static final int sp24 = 2131296462;
		public static final int sp25 = 2131296463;
		public static final int sp26 = 2131296464;
		public static final int sp27 = 2131296465;
		public static final int sp28 = 2131296466;
		public static final int sp29 = 2131296391;
		public static final int sp30 = 2131296467;
		public static final int sp36 = 2131296468;
		public static final int sp45 = 2131296469;
		public static final int sp50 = 2131296470;
		public static final int sp60 = 2131296471;
		public static final int sp7 = 2131296452;
		public static final int sp9 = 2131296453;
	}
	/** drawable related resources */
	public static final class drawable {
		public static final int ic_launcher = 2130837780;
		public static final int icon_diasys = 2130837835;
		public static final int icon_diasys_dot1 = 2130837836;
		public static final int icon_diasys_dot2 = 2130837837;
		public static final int icon_heartrate = 2130837854;
		public static final int weight_num1 = 2130838249;
	}
	/** string related resources */
	public static final class string {
		public static final int app_name = 2131361804;
	}
	/** style related resources */
	public static final class style {
		public static final int AppBaseTheme = 2131427331;
		public static final int AppTheme = 2131427332;
	}
	/** styleable related resources */
	public static final class styleable {
		public static final int LineChartView_axisMax = 4;
		public static final int LineChartView_axisMin = 5;
		public static final int LineChartView_axisSteps = 6;
		public static final int LineChartView_categoryTick_textColor = 2;
		public static final int LineChartView_categoryTick_textSize = 3;
		public static final int LineChartView_color1 = 18;
		public static final int LineChartView_color2 = 19;
		public static final int LineChartView_dataTick_textColor = 0;
		public static final int LineChartView_dataTick_textSize = 1;
		public static final int LineChartView_firstHorizontalLine = 7;
		public static final int LineChartView_firstVerticalLine = 9;
		public static final int LineChartView_lineName1 = 16;
		public static final int LineChartView_lineName2 = 17;
		public static final int LineChartView_showHorizontalLastLine = 8;
		public static final int LineChartView_subtitle = 13;
		public static final int LineChartView_subtitleTextColor = 14;
		public static final int LineChartView_subtitleTextSize = 15;
		public static final int LineChartView_title = 10;
		public static final int LineChartView_titleLegendShow = 21;
		public static final int LineChartView_titleShow = 20;
		public static final int LineChartView_titleTextColor = 11;
		public static final int LineChartView_titleTextSize = 12;
		/** Attributes that can be used with a LineChartView. */
		public static final int[] LineChartView = {
			2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034,
			2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040,
			2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046,
			2130772047, 2130772048, 2130772049, 2130772050
		};
	}
}
