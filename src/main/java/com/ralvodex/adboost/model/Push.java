/*
 * Holds one shared push-notification schedule and decides when to post a notification that opens
 * this app's launcher screen. loadPush parses a server JSON config into the singleton's fields.
 * hasPush checks that config and the timestamps kept in AppStart.cache to decide whether a
 * notification is due. showPush then picks an image, starts caching it, and after a random delay
 * posts a big-picture notification if the image is cached, or a plain one if not. loadPush must
 * run first: until it does, localtime, silencetime and pushInfos are unset, so no notification
 * goes out.
 */
package com.ralvodex.adboost.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.ImgLoader;
import com.zenratra.utils.LogUtils;
import com.zenratra.utils.NotifyUtil;
import com.ralvodex.adboost.SelfConstant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Push {

	private int id;

	/**
	 * Sound and vibration mode: 0 means both, 1 sound only, 2 neither, 3 vibrate only; any other
	 * value also gives neither.
	 */
	private int rule;

	/**
	 * Allowed hour window as "start-end" in 24-hour time, with the end hour excluded.
	 */
	private String localtime;

	/**
	 * Comma-separated hour thresholds, counted from last_app_start_time, that mark each push
	 * stage.
	 */
	private String silencetime;

	/**
	 * Delay range in seconds, written as "min-max".
	 */
	private String delay;

	private List<PushInfo> pushInfos;

	private List<ImgInfo> imgInfos;

	private static final Push instance = new Push();

	/**
	 * Static so the delayed runnable in showPush can read the URL that was resolved before it was
	 * posted.
	 */
	private static String imageUrl;

	private static final int[] ICONS_ARRAY = { android.R.drawable.star_on,
			android.R.drawable.ic_input_add };

	private Push() {

	}

	public static Push getInstance() {
		return instance;
	}

	/**
	 * The image is requested before the delay so that it has the whole delay to load; if it is not
	 * cached when the runnable runs, the plain notification is sent instead. The delay comes in
	 * seconds and is multiplied by 1000 for the handler.
	 */
	public static void showPush(final Context context) {
		imageUrl = getInstance().getPushImage();
		if (!TextUtils.isEmpty(imageUrl)) {
			imageUrl = Constant.getUrlResource(Constant.currentDomain, imageUrl);
			ImgLoader.getInstance().cacheImg(imageUrl);
		}
		//延时几秒发送
		BaseAgent.HANDLER.postDelayed(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = ImgLoader.getInstance().getCache(imageUrl);
				if (bitmap != null) {
					sendMessageBigImage(context,bitmap);
				} else {
					sendMessage(context);
				}
			}
		}, getInstance().getRandomDelayTime() * 1000);

	}

	/**
	 * 发送大图片通知
	 * 
	 * @param context
	 * @param bitmap
	 */
	private static void sendMessageBigImage(Context context, Bitmap bitmap) {
		// If the package has no launcher activity, no notification is posted.
		Intent nIntent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		if (nIntent == null) {
			return;
		}

		// These extras let the launched activity tell a notification tap apart from a normal
		// start. SINGLE_TOP reuses the activity if it is already on top.
		nIntent.putExtra("push_intent_click", true);
		nIntent.putExtra("push_time", System.currentTimeMillis());
		nIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 100,
				nIntent, 0);

		String title = "";
		String desc = "";

		PushInfo pushInfo = getInstance().randomPushInfo();
		if (pushInfo == null) {
			LogUtils.d("push action pushInfo is null");
			return;
		}
		// Picks one of the two system drawables at random as the small icon.
		int icon = ICONS_ARRAY[new Random().nextInt(ICONS_ARRAY.length)];
		title = pushInfo.title;
		desc = pushInfo.desc;

		boolean defaults_sound = false, defaults_vibrate = false;
		int rule = getInstance().rule;
		switch (rule) {
		case 0:// all
			defaults_sound = true;
			defaults_vibrate = true;
			break;
		case 1: // sound
			defaults_sound = true;
			break;
		case 2: // no sound
			break;
		case 3: // vibrate
			defaults_vibrate = true;
			break;
		}

		// 发送大图片通知.
		NotifyUtil notifyUtil = new NotifyUtil(context);
		notifyUtil.sendMessageBigPic(pendingIntent, icon, getAppBitmap(context),
				bitmap, "", title, desc, defaults_sound, defaults_vibrate,
				false);
	}

	/**
	 * 发送普通通知
	 * 
	 * @param context
	 */
	private static void sendMessage(Context context) {
		// Same intent, content and sound rules as the big-picture path, but without the large
		// image.
		Intent nIntent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		if (nIntent == null) {
			return;
		}
		
		nIntent.putExtra("push_intent_click", true);
		nIntent.putExtra("push_time", System.currentTimeMillis());
		nIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 100,
				nIntent, 0);

		String title = "";
		String desc = "";

		PushInfo pushInfo = getInstance().randomPushInfo();
		if (pushInfo == null) {
			LogUtils.d("push action pushInfo is null");
			return;
		}
		int icon = ICONS_ARRAY[new Random().nextInt(ICONS_ARRAY.length)];
		title = pushInfo.title;
		desc = pushInfo.desc;

		boolean defaults_sound = false, defaults_vibrate = false;
		int rule = getInstance().rule;
		switch (rule) {
		case 0:// all
			defaults_sound = true;
			defaults_vibrate = true;
			break;
		case 1: // sound
			defaults_sound = true;
			break;
		case 2: // no sound
			break;
		case 3: // vibrate
			defaults_vibrate = true;
			break;
		}

		NotifyUtil notifyUtil = new NotifyUtil(context);
		notifyUtil.sendMessage(pendingIntent, icon, getAppBitmap(context), "",
				title, desc, defaults_sound, defaults_vibrate, false);
	}

	/**
	 * Prefers the cached bitmap for Constant.icon. Otherwise it uses the app's own icon, returning
	 * a BitmapDrawable's bitmap as it is, or drawing any other drawable onto an ARGB_8888 bitmap
	 * at its intrinsic size.
	 */
	private static Bitmap getAppBitmap(Context context) {
		if (!TextUtils.isEmpty(Constant.icon)) {
			Bitmap bitmap = ImgLoader.getInstance().getCache(Constant.icon);
			if (bitmap!=null){
				return bitmap;
			}
		}

		PackageManager pm = null;
		ApplicationInfo applicationInfo = null;

		try {
			pm = context.getApplicationContext().getPackageManager();
			applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		Drawable appdrawable = pm.getApplicationIcon(applicationInfo);
		if (appdrawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) appdrawable).getBitmap();
		}
		Bitmap bitmap = Bitmap.createBitmap(appdrawable.getIntrinsicWidth(),
				appdrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		appdrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		appdrawable.draw(canvas);
		return bitmap;
	}

	/**
	 * load push list
	 * 
	 * @param pushConfig
	 */
	public void loadPush(String pushConfig) {

		String lang = Constant.language;
		Push push = getInstance();
		try {
			JSONObject jsonObject = new JSONObject(pushConfig);
			push.id = jsonObject.optInt("id");
			// -1 is treated as "no earlier config", so the schedule is kept on first load and
			// reset only when the server id changes.
			int lastId = AppStart.cache.getInt("last_push_id");

			// 如果服务器push新，则清空之前的push
			if (lastId != -1 && lastId != push.id) {
				// Resetting before the new id is stored restarts the stage timing from now for the
				// new config.
				clearPush();
			}
			AppStart.cache.putInt("last_push_id", push.id);

			push.rule = jsonObject.optInt("rule");
			push.localtime = jsonObject.optString("localtime");
			push.silencetime = jsonObject.optString("silencetime");
			push.delay = jsonObject.optString("delay");
			JSONArray infoArray = jsonObject.optJSONArray("info");
			JSONArray imgArray = jsonObject.optJSONArray("img");
			if (infoArray != null && infoArray.length() > 0) {
				List<PushInfo> infos = new ArrayList<PushInfo>();

				for (int i = 0; i < infoArray.length(); i++) {
					JSONObject obj = infoArray.getJSONObject(i);
					PushInfo pi = new PushInfo();

					// 多语言
					if (obj.has("title_" + lang)
							&& obj.has("desc_" + lang)) {
						pi.title = obj.optString("title_" + lang);
						pi.desc = obj.optString("desc_" + lang);
						infos.add(pi);
					} else if (obj.has("title") && obj.has("desc")) {
						pi.title = obj.optString("title");
						pi.desc = obj.optString("desc");
						infos.add(pi);
					}
				}
				// Replaced only when the array is non-empty, so a missing or empty "info" keeps
				// the earlier list.
				push.pushInfos = infos;
			}

			if (imgArray != null && imgArray.length() > 0) {
				List<ImgInfo> infos = new ArrayList<ImgInfo>();

				for (int i = 0; i < imgArray.length(); i++) {
					JSONObject obj = imgArray.getJSONObject(i);
					ImgInfo info = new ImgInfo();
					info.imgurl = obj.optString("imgurl");
					info.language = obj.optString("language");
					info.resolution = obj.optString("resolution");
					info.type = obj.optString("type");
					infos.add(info);
				}
				push.imgInfos = infos;
			}
		} catch (Exception e) {
			// A parse error stops the load; fields already assigned keep their new values.
			e.printStackTrace();
		}
	}

	/**
	 * 随机一个推送数据
	 * 
	 * @return PushInfo
	 */
	private PushInfo randomPushInfo() {
		// Uniform random pick; returns null when no entries were loaded.
		if (pushInfos != null && pushInfos.size() > 0) {
			Random random = new Random();
			int index = random.nextInt(pushInfos.size());
			return pushInfos.get(index);
		}
		return null;
	}

	/**
	 * 判断是否有推送
	 * 
	 * @return boolean
	 */
	public boolean hasPush() {
		if (!SelfConstant.pushEnable) {
			LogUtils.d("push pushEnable return false");
			return false;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int lastPushId = AppStart.cache.getInt("last_push_index", -1);

		long lastStartTime = AppStart.cache.getLong("last_app_start_time");
		long lastPushTime = AppStart.cache.getLong("last_push_time");
		long currentTimeMillis = System.currentTimeMillis();

		// Hours since the stage clock started, as a fraction; 90 minutes gives 1.5.
		double appPushTime = (currentTimeMillis - lastStartTime)
				/ (double) (60 * 60 * 1000);

		// 三分钟之内不连续推送多个通知
		if (System.currentTimeMillis() - 3 * 60 * 1000 < lastPushTime) {
			LogUtils.d("push less than 3 minutes");
			return false;
		}


		if (lastStartTime != -1) {
			// 判断小时
			if (TextUtils.isEmpty(localtime)) {
				LogUtils.d("push localtime is null");
				return false;
			}
			// Example: "9-22" allows pushes from 09:00 through 21:59; at hour 22 this returns
			// false. A part that is not a number throws NumberFormatException, which this method
			// does not catch.
			String[] localTimes = localtime.split("-");
			if (localTimes.length == 2) {
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int start = Integer.parseInt(localTimes[0]);
				int end = Integer.parseInt(localTimes[1]);

				if (hour < start || hour >= end) {
					LogUtils.d("push time ctrl");
					return false;
				}

				// Example: silencetime "2,6,24". Stage 0 fires when 2 to 6 hours have passed and
				// stage 1 when 6 to 24 hours have passed, each at most once because i must exceed
				// the stored index. The last stage fires when 24 or more hours have passed.
				String[] rules = silencetime.split(",");
				if (rules.length > 0) {
					// 大于上次推送的index
					int lastIndex = AppStart.cache.getInt("last_push_index", -1);
					for (int i = 0; i < rules.length; i++) {
						if (i == rules.length - 1) {
							// 最后阶段的推送时间
							long lastSecondPushTime = AppStart.cache.getLong("last_second_push_time");
							// Once the last stage has fired, its hours are counted from that push
							// instead of the start, so it repeats every N hours; 24 in the
							// example.
							if (lastSecondPushTime > 0 && lastSecondPushTime > lastStartTime) {
								appPushTime = (currentTimeMillis - lastSecondPushTime) / (double) (60 * 60 * 1000);
							}
							if (appPushTime >= Integer.parseInt(rules[i])) {
								AppStart.cache.putInt("last_push_index", i);
								AppStart.cache.putLong("last_push_time",System.currentTimeMillis());
								AppStart.cache.putLong("last_second_push_time", System.currentTimeMillis());
								return true;
							}
						} else {
							if (i > lastIndex) {
								int min = Integer.parseInt(rules[i]);
								int max = Integer.parseInt(rules[i + 1]);
								// 符合条件的推送
								if (appPushTime >= min && appPushTime <= max) {
									AppStart.cache.putInt("last_push_index", i);
									AppStart.cache.putLong("last_push_time",System.currentTimeMillis());
									return true;
								}
							}
						}
					}

				}
			}
		} else {
			LogUtils.d("push lastStartTime is null.");
		}
		return false;
	}

	/**
	 * 清空app第一次启动时间和push index
	 */
	private void clearPush() {
		// Stage times are then measured from this moment, and -1 marks the other timestamps and
		// the index as unset.
		AppStart.cache.putLong("last_app_start_time", System.currentTimeMillis());
		AppStart.cache.putInt("last_push_index", -1);
		AppStart.cache.putLong("last_push_time", -1);
		AppStart.cache.putLong("last_second_push_time", -1);
	}

	/**
	 * 获得推送消息延迟时间.
	 * 
	 * @return 延迟时间，单位为秒
	 */
	private int getRandomDelayTime() {
		// nextInt(gap) never returns gap, so "10-20" yields 10 to 19 seconds and "10-10" yields
		// exactly 10. An empty or malformed value falls back to 15 to 19 seconds.
		if (!TextUtils.isEmpty(delay)) {
			String[] delays = delay.split("-");
			if (delays.length == 2) {
				int min = Integer.parseInt(delays[0]);
				int max = Integer.parseInt(delays[1]);
				int gap = max - min;
				if (min >= 0 && gap >= 0) {
					Random random = new Random();
					int random_gap = gap > 0 ? random.nextInt(gap) : 0;
					return min + random_gap;
				}
			}
		}
		return new Random().nextInt(5) + 15;
	}

	public class PushInfo {

		String title;

		String desc;

	}

	class ImgInfo {

		String imgurl;

		String language;

		String resolution;

		String type;

	}


	/**
	 * Picks a random image URL whose language equals Constant.language, falling back to entries
	 * tagged "en". Returns null if neither matches or no images were loaded.
	 */
	private String getPushImage(){
		if (imgInfos==null){
			return null;
		}
		List<String> imgIndex = new ArrayList<String>();
		for (ImgInfo info : imgInfos) {
			if (!TextUtils.isEmpty(Constant.language) && Constant.language.equals(info.language) ) {
				imgIndex.add(info.imgurl);
			}
		}

		if (imgIndex.size() == 0) {
			for(ImgInfo info : imgInfos) {
				if ("en".equals(info.language) ){
					imgIndex.add(info.imgurl);
				}
			}
		}

		if (imgIndex.size() > 0) {
			Random random = new Random();
			int index = random.nextInt(imgIndex.size());
			return imgIndex.get(index);
		}

		return null;
	}
}
