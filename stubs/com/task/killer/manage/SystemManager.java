/*
 * Replacement for the task-killer library (com.task.killer): a small working stand-in written from
 * its callers, over ActivityManager: running application processes grouped by package, available
 * memory from MemoryInfo, and killBackgroundProcesses.
 */
package com.task.killer.manage;

import android.app.ActivityManager;
import android.content.Context;

import com.task.killer.database.DataManager;
import com.task.killer.model.TaskInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SystemManager {

	private static SystemManager sInstance;

	private final ActivityManager mActivityManager;

	private SystemManager(Context context) {
		mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public static void init(Context context) {
		sInstance = new SystemManager(context.getApplicationContext());
	}

	public static SystemManager getInstance() {
		return sInstance;
	}

	/** Available memory in bytes. */
	public long getAvailableMemory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(info);
		return info.availMem;
	}

	/**
	 * The packages of the running processes that the security level allows to kill, one TaskInfo
	 * each; a package on the ignore list is listed unchecked.
	 */
	public List<TaskInfo> getRunningTasks(int securityLevel) {
		int limit;
		if (securityLevel == ConfigureManager.SECURITY_LEVEL_HIGH) {
			limit = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		} else if (securityLevel == ConfigureManager.SECURITY_LEVEL_LOW) {
			limit = ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
		} else {
			limit = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
		}
		Map<String, TaskInfo> tasks = new LinkedHashMap<String, TaskInfo>();
		List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager
				.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.importance < limit) {
					continue;
				}
				for (String pkg : process.pkgList) {
					if (!tasks.containsKey(pkg)) {
						tasks.put(pkg, new TaskInfo(pkg, !DataManager.isIgnored(pkg)));
					}
				}
			}
		}
		return new ArrayList<TaskInfo>(tasks.values());
	}

	public void killApp(TaskInfo info, ActivityManager am) {
		am.killBackgroundProcesses(info.getPackageName());
	}
}
