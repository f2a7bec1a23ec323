/*
 * Two analytics app categories, each with a fixed int code read through getType: NORMAL is 0 and
 * GAME is 1.
 */
package com.ralvodex.sdk;

public enum UmengType {
	//友盟数据统计分类
	NORMAL(0),	//普通应用
	GAME(1);   	//游戏应用

	private int type;
	private UmengType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}

}
