/*
 * Serializable model of a self-hosted ad: text, store and task settings, plus lists of images and
 * videos. Its helpers pick a video that passes its condition and has the highest priority, pick
 * images by type code and by whether ImgLoader already holds them locally, and prefetch missing
 * images. Each image lookup first resolves imgurl against Constant.currentDomain, so the same
 * relative URL maps to the same local cache entry.
 */
package com.ralvodex.adboost.model;

import com.zenratra.core.plugin.Constant;
import com.zenratra.core.utils.ConditionUtils;
import com.zenratra.utils.ImgLoader;
import com.zenratra.utils.LocalUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressWarnings("all")
/**
 * 自有广告
 */
public class SelfAdData implements Serializable, Cloneable {

	private static final long serialVersionUID = -2411396001395229608L;

	public String ad_pubid;

	public String adtype;

	public String name;

	public String title;

	public String uri;

	public String ldesc;

	public String sdesc;

	public String pkgname;

	public String icon;

	public String condition;

	public List<SelfImageInfo> img = new ArrayList<SelfImageInfo>();

	public String pub_account;

	public String action;

	public String iconurl;

	public String feature;

	/**
	 * Seconds a "follow" task must run before TaskData counts it as complete.
	 */
	public int duration;

	public SelfMarketInfo market;

	public String offer_title;

	public String offer_ldesc;

	public String offer_sdesc;

	public String tasktype;//任务类型：install,follow

	public String weburl;

	public String socialid;

	public String page;

	public String res;

	/**
	 * Task start, compared in TaskData against the current time in seconds.
	 */
	public long taskStartTime;

	public int videoenable;

	public List<SelfVideoInfo> video = new ArrayList<>();

	/**
	 * Defaults to 1 when the source data leaves it unset.
	 */
	public int coins=1; //金币

	public Integer weight=1;

	public String pageid;

	/**
	 * 判断视频是否有效
	 *
	 * @return true有效 false无效
	 */
	public boolean hasVideo() {
		// True only when videos are switched on and at least one video's condition passes; no
		// local file is checked.
		if (videoenable == 1) {
			if (video != null && video.size() > 0) {
				for (SelfVideoInfo videoInfo : video) {
					String condition1 = videoInfo.condition;
					if (ConditionUtils.app(condition1, null, null, null)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 随机获取一个有效且优先级最高的视频
	 * @return
     */
	public SelfVideoInfo getRandomVideo() {
		//先按条件筛选
		List<SelfVideoInfo> tmpVideoList = new ArrayList<SelfVideoInfo>();
		if (video != null && video.size() > 0) {
			for (SelfVideoInfo videoInfo : video) {
				String condition1 = videoInfo.condition;

				if (ConditionUtils.app(condition1, null, null, null)) {
					tmpVideoList.add(videoInfo);
				}
			}
		}

		//找到最大优先级
		int max = -1;
		for (int i = 0; i< tmpVideoList.size(); i++) {
			if (tmpVideoList.get(i).priority>max) {
				max = tmpVideoList.get(i).priority;
			}
		}
		//去掉小于最大优先级的
		for (int i = 0; i< tmpVideoList.size(); ) {
			if (tmpVideoList.get(i).priority!=max) {
				tmpVideoList.remove(i);
			}else{
				i++;
			}
		}

		//随机取一个
		if (tmpVideoList.size()>0) {
			Random random = new Random();
			int index = random.nextInt(tmpVideoList.size());
			return tmpVideoList.get(index);
		}

		return null;
	}

	/**
	 * 判断是否有type类型的图片
	 * @return
	 */
	public boolean hasImageByType(String type) {
		// Matches the type code only; whether the file is stored locally is not checked.
		for (SelfImageInfo info : img) {
			if (type.equals(info.imgtype)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断type类型对应的图片是否存在且在手机本地
	 * @param type
	 * @return
     */
	public boolean hasImageExists(String type) {
		for (SelfImageInfo info : img) {
			if (type.equals(info.imgtype) ) {
				String url_resource = Constant.getUrlResource(Constant.currentDomain, info.imgurl);
				boolean exists = ImgLoader.getInstance().exists(url_resource);
				if (exists) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True if any image of any type is already stored locally.
	 */
	public boolean hasImageExists() {
		for (SelfImageInfo info : img) {
			String url_resource = Constant.getUrlResource(Constant.currentDomain, info.imgurl);
			boolean exists = ImgLoader.getInstance().exists(url_resource);
			if (exists) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 随机取一张type对应且已在本地的图
	 * @param type
	 * @return
     */
	public SelfImageInfo getRandomImageByType(String type) {
		List<SelfImageInfo> tmpImageList = new ArrayList<SelfImageInfo>();
		if (img != null && img.size() > 0) {
			for (SelfImageInfo info : img) {
				if (type.equals(info.imgtype)) {
					String url_resource = Constant.getUrlResource(Constant.currentDomain, info.imgurl);
					boolean exists = ImgLoader.getInstance().exists(url_resource);
					if (exists) {
						tmpImageList.add(info);
					}
				}
			}
		}

		//随机取一个
		if (tmpImageList.size()>0) {
			Random random = new Random();
			int index = random.nextInt(tmpImageList.size());
			return tmpImageList.get(index);
		}

		return null;
	}

	public SelfImageInfo getRandomImage(){
		List<SelfImageInfo> tmpImageList = new ArrayList<SelfImageInfo>();
		if (img != null && img.size() > 0) {
			for (SelfImageInfo info : img) {
				String url_resource = Constant.getUrlResource(Constant.currentDomain, info.imgurl);
				boolean exists = ImgLoader.getInstance().exists(url_resource);
				if (exists) {
					tmpImageList.add(info);
				}
			}
		}

		//随机取一个
		if (tmpImageList.size()>0) {
			Random random = new Random();
			int index = random.nextInt(tmpImageList.size());
			return tmpImageList.get(index);
		}

		return null;
	}

	/**
	 * 缓存图片
	 */
	public void cacheImage() {
		if (img != null && img.size() > 0) {
			List<SelfImageInfo> infos1 = new ArrayList<SelfImageInfo>();
			List<SelfImageInfo> infos2 = new ArrayList<SelfImageInfo>();
			for (SelfImageInfo info : img) {
				if ("l".equals(info.imgtype)) {
					String url_resource = Constant.getUrlResource(Constant.currentDomain, info.imgurl);
					boolean exists = ImgLoader.getInstance().exists(url_resource);
					if (!exists) {
						infos1.add(info);
					}
				}
				if ("p".equals(info.imgtype)) {
					String url_resource = Constant.getUrlResource(Constant.currentDomain, info.imgurl);
					boolean exists = ImgLoader.getInstance().exists(url_resource);
					if (!exists) {
						infos2.add(info);
					}
				}
			}

			//随机取一个
			if (infos1.size()>0) {
				int index = LocalUtils.getRandomNumber(infos1.size());
				String url_resource = Constant.getUrlResource(Constant.currentDomain, infos1.get(index).imgurl);
				boolean exists = ImgLoader.getInstance().exists(url_resource);
				if (!exists) {
					ImgLoader.getInstance().cacheImg(url_resource  );
				}
			}

			if (infos2.size()>0) {
				int index = LocalUtils.getRandomNumber(infos2.size());
				String url_resource = Constant.getUrlResource(Constant.currentDomain, infos2.get(index).imgurl);
				boolean exists = ImgLoader.getInstance().exists(url_resource  );
				if (!exists) {
					ImgLoader.getInstance().cacheImg(url_resource  );
				}
			}
		}

	}

	public String toString() {
		return "[name]=" + name + " [pkgname]=" + pkgname;
	}

	/**
	 * Object.clone copies field by field, so the copy shares the img and video lists and the
	 * market object with the original.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {

		return super.clone();
	}
}
