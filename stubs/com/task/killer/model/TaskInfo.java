/*
 * Replacement for the task-killer library (com.task.killer): a small working stand-in written from
 * its callers. TaskInfo is one running application, by package, and whether it is marked to be
 * killed.
 */
package com.task.killer.model;

public class TaskInfo {

	private final String mPackageName;
	private final boolean mCheck;

	public TaskInfo(String packageName, boolean check) {
		mPackageName = packageName;
		mCheck = check;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public boolean isCheck() {
		return mCheck;
	}
}
