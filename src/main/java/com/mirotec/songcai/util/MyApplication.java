/*
 * Holds process-wide state for the app. onCreate stores itself as the singleton, sets the appid
 * from the device serial number, initializes the map SDK, starts MyService and GetMsgService,
 * builds two Volley queues and configures the global image loader. It also keeps a list of open
 * activities so exit() can finish them all. Other classes read and write its static flags,
 * counters and shop-order list through static members or getInstance().
 */
package com.mirotec.songcai.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.mirotec.songcai.model.BluetoothPrintConfigner;
import com.mirotec.songcai.model.UserShopOrder;
import com.mirotec.songcai.networking.MultiPartStack;
import com.mirotec.songcai.services.GetMsgService;
import com.mirotec.songcai.services.MyService;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * Filled by addActivity. BaseActivity.onDestroy removes each entry, and exit() finishes
	 * whatever remains.
	 */
	private List<Activity> activitys = new LinkedList<Activity>();
	private static MyApplication instance;
	private ImageLoaderConfiguration config;
	/**
	 * Fixed path on external storage; imageLoaderConfig uses it as the unlimited disc cache
	 * directory.
	 */
	private File picCacheDir = new File("/mnt/sdcard/wsc", "download");
	public static int newMsgNum;
	/**
	 * Plain Volley queue; null until initMQueue runs in onCreate.
	 */
	private static RequestQueue mQueue;
	/**
	 * Separate queue for multipart uploads, built on MultiPartStack.
	 */
	private static RequestQueue mFileQueue;
	private static boolean isSound = true;
	public static boolean isClientStart;
	private NotificationManager mNotificationManager;
	private int recentNum = 0; // 是否有最近联系人
	public static int orderNumber = 0;
	private static boolean isOnline = false;
	public static int CardOrderNumber = -1;
	public static int cardMsgNum = 0;
	private static List<UserShopOrder> ShopOrders = new ArrayList<UserShopOrder>();
	public static BluetoothPrintConfigner bluetoothPrintConfigner = new BluetoothPrintConfigner();
	public static boolean isOnline() {
		return isOnline;
	}

	public static void setOnline(boolean isOnline) {
		MyApplication.isOnline = isOnline;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		// Writes the static field even though this is an instance method, so all instances share
		// one appid.
		MyApplication.appid = appid;
	}

	private static String appid;
	private String tag = "MyApplication";

	public static boolean isSound() {
		return isSound;
	}

	public static void setSound(boolean isSound) {
		MyApplication.isSound = isSound;
	}

	public List<UserShopOrder> getShopOrders() {
		return ShopOrders;
	}

	public void setShopOrders(List<UserShopOrder> shopOrders) {
		ShopOrders = shopOrders;
	}

	public ImageLoaderConfiguration getConfig() {
		return config;
	}

	public File getPicCacheDir() {
		return picCacheDir;
	}

	// 实例化对象
	public static MyApplication getInstance() {
		// After onCreate this returns the Application object itself; only a call made before that
		// constructs a new instance here.
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	// 将activity存入List集合中
	public void addActivity(Activity activity) {
		// Skips an activity already in the list, so a repeated add keeps one entry; an empty list
		// takes the first activity without the check.
		if (activitys != null && activitys.size() > 0) {
			if (!activitys.contains(activity)) { // 避免同一个activity重复添加
				activitys.add(activity);
			}
		} else {
			activitys.add(activity);
		}
	}

	// 将activity从List集合中移除
	public void removeActivity(Activity activity) {
		activitys.remove(activity);
	}

	// 关闭所有的activity
	public void exit() {
		if (activitys != null && activitys.size() > 0) {
			// finish() does not remove from the list; each activity leaves it later, in
			// BaseActivity.onDestroy, so iterating while finishing does not hit concurrent
			// modification.
			for (Activity activity : activitys) {
				activity.finish();
			}
		}
	}

	@Override
	public void onCreate() {

		// Set first so getInstance() returns this object for everything started below.
		instance = this;
		// 以设备序列号作为appid
		String serialNumber = android.os.Build.SERIAL;
		this.setAppid(serialNumber);
		SDKInitializer.initialize(this);
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate();
		Intent intent = new Intent(this, MyService.class);
		startService(intent);
		Intent intent1 = new Intent(this, GetMsgService.class);
			startService(intent1);

		// The queues must exist before any ConnectThread runs, since it reads them through the
		// static getters.
		initMQueue();
		imageLoaderConfig(this);

	}

	// 初始化全局图片加载器
	private void imageLoaderConfig(Context context) {
		// Both the memory cache and its size limit are 2 * 1024 * 1024 = 2,097,152 bytes; the disc
		// cache limits passed are 50 * 1024 * 1024 bytes and 100 files.
		config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800)//
				.threadPoolSize(3)//
				.threadPriority(Thread.NORM_PRIORITY - 2)//
				.denyCacheImageMultipleSizesInMemory()//
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))//
				.memoryCacheSize(2 * 1024 * 1024)//
				.discCacheSize(50 * 1024 * 1024)//
				.tasksProcessingOrder(QueueProcessingType.LIFO)//
				.discCacheFileCount(100)//
				.discCache(new UnlimitedDiscCache(picCacheDir))//
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())//
				.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000))//
				.build();
		ImageLoader.getInstance().init(config);
	}

	private void initMQueue() {
		// Volley queue
		mQueue = Volley.newRequestQueue(this);
		mFileQueue = Volley.newRequestQueue(this, new MultiPartStack());
	}

	public static RequestQueue getmQueue() {
		return mQueue;
	}

	public static RequestQueue getmFileQueue() {
		return mFileQueue;
	}

	/**
	 * newMsgNum is static, so these instance accessors share one count across every instance.
	 */
	public int getNewMsgNum() {
		return newMsgNum;
	}

	public void setNewMsgNum(int newMsgNum) {
		MyApplication.newMsgNum = newMsgNum;
	}

	public int getRecentNum() {
		return recentNum;
	}

	public NotificationManager getmNotificationManager() {
		return mNotificationManager;
	}

	public void setmNotificationManager(NotificationManager mNotificationManager) {
		this.mNotificationManager = mNotificationManager;
	}

	public void setRecentNum(int recentNum) {
		this.recentNum = recentNum;
	}

	public static boolean isServiceRunning(Context mContext, String className) {

		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);

		if (!(serviceList.size() > 0)) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	private void acquireWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "");
	}

}
