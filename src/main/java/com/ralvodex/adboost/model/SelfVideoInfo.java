/*
 * One ad video: URL, type, display condition, and a priority where larger wins.
 */
package com.ralvodex.adboost.model;

import java.io.Serializable;

public class SelfVideoInfo implements Serializable {

	public String videourl;

	public String type;

	public String condition;

	public Integer priority; //视频优先级，值越大优先级越高
}
