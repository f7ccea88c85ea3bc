package com.obralix.player.bean;

/**
 * One row of the grid: up to two videos, and whether the row starts a group (shows its header).
 */
public class GridVideoItem {

	private boolean shouldShowTitle;
	private VideoItem mVideoItemOne;
	private VideoItem mVideoItemTwo;

	public boolean isShouldShowTitle() {
		return shouldShowTitle;
	}

	public void setShouldShowTitle(boolean shouldShowTitle) {
		this.shouldShowTitle = shouldShowTitle;
	}

	public VideoItem getmVideoItemOne() {
		return mVideoItemOne;
	}

	public void setmVideoItemOne(VideoItem videoItem) {
		this.mVideoItemOne = videoItem;
	}

	public VideoItem getmVideoItemTwo() {
		return mVideoItemTwo;
	}

	public void setmVideoItemTwo(VideoItem videoItem) {
		this.mVideoItemTwo = videoItem;
	}
}
