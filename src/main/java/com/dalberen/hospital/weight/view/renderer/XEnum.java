/*
 * Option constants shared by the charts and renderers. Several enums hold a single constant, and
 * leaving the field null selects the default behaviour noted on each of them.
 */
package com.dalberen.hospital.weight.view.renderer;

/**
 * 图表用到的枚举常量.
 */
public class XEnum {
	public enum HorizontalAlign { LEFT, CENTER, RIGHT }

	public enum VerticalAlign { TOP, MIDDLE, BOTTOM }

	/** 副标题相对主标题的位置; BOTTOM 为默认, 在主标题下一行 */
	public enum TitlePosition { TOP, LEFT, RIGHT, BOTTOM }

	public enum AxisLocation { LEFT, BOTTOM }

	/** 轴线样式; 未设置时为实线 */
	public enum AxisLineStyle { NO_LINE, DASH_WITH_TEXT }

	public enum ChartType { AREA }

	public enum CrurveLineStyle { BEELINE }

	/**
	 * HIDE suppresses the end caps in CustomLineData.
	 */
	public enum DotStyle { DOT, RING, HIDE }

	/** 提示框样式; 未设置时为直角矩形 */
	public enum DyInfoStyle { CAPRECT }

	public enum DyLineStyle { Vertical, Horizontal }

	/** 点标签样式; TEXT 只画文字, 未设置时带框 */
	public enum LabelBoxStyle { TEXT }

	/**
	 * DASH is drawn as 8 px on, 6 px off.
	 */
	public enum LineStyle { SOLID, DASH }

	public enum PanMode { HORIZONTAL }

	public enum PointerStyle { LINE }

	public enum AnchorStyle { CIRCLE, RECT, CAPRECT }

	public enum Direction { VERTICAL }
}
