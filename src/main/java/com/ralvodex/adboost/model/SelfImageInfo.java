/*
 * One ad image entry: URL, type code such as "l" or "p", and language.
 */
package com.ralvodex.adboost.model;

import java.io.Serializable;

public class SelfImageInfo implements Serializable{

	public String imgurl;
	private int width;
	private int height;

	public String imgtype;
	
	public String toString() {
		return "[type]=" + imgtype + " [width]=" + width + " [height]=" + height ;
	}

	public String language;
}
