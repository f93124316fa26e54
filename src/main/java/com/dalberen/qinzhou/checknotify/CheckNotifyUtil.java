/*
 * Maps a week count, passed as charId, to a 1-based index into checkTimesCycle, the 13 week-range
 * labels from 0~7 weeks up to 39~39 weeks.
 */
package com.dalberen.qinzhou.checknotify;

public class CheckNotifyUtil {

	/**
	 * Order matters: predictedTime returns 1-based positions, so entry n-1 holds the label for
	 * position n.
	 */
	public static final String[] checkTimesCycle = {"0~7周" , "8~13周" 
		, "14~19周" , "20~23周"
		, "24~27周" , "28~29周"
		, "30~31周" , "32~33周"
		, "34~35周" , "36~36周"
		, "37~37周" , "38~38周"
		, "39~39周"};
	/**
	 * 根据charId计算当前预测时间.
	 *
	 * @param charId
	 * @return 1 起始的周期序号
	 */
	public static int predictedTime(int charId) {
		// Examples: charId 10 falls in 8..13 and gives 2; 36 gives 10; 45 gives 13, because every
		// value of 39 or more maps to the last range.
		int position = 1;
		// A negative input gives checkTimesCycle.length, which is 13, the same result as 39 or
		// more.
		if (charId < 0) {
			position = checkTimesCycle.length;
		} else if (charId >= 0 && charId <= 7) {// 0~7周
			position = 1;
		} else if (charId >= 8 && charId <= 13) {// 8~13周
			position = 2;
		} else if (charId >= 14 && charId <= 19) {// 14~19
			position = 3;
		} else if (charId >= 20 && charId <= 23) {// 20~23周
			position = 4;
		} else if (charId >= 24 && charId <= 27) {// 24~27周
			position = 5;
		} else if (charId >= 28 && charId <= 29) {// 28~29周
			position = 6;
		} else if (charId >= 30 && charId <= 31) {// 30~31周
			position = 7;
		} else if (charId >= 32 && charId <= 33) {// 32~33周
			position = 8;
		} else if (charId >= 34 && charId <= 35) {// 34~35周
			position = 9;
		} else if (charId >= 36 && charId <= 36) {// 36~36周
			position = 10;
		} else if (charId >= 37 && charId <= 37) {// 37
			position = 11;
		} else if (charId >= 38 && charId <= 38) {
			position = 12;
		} else if (charId >= 39) {
			position = 13;
		}
		return position;
	}

}
