package com.obralix.player.filelist.utils;

import com.obralix.player.bean.VideoItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts the video list in place, ascending, so that the groups of each sort model are contiguous.
 */
public class SortHelper {

	public static void sortByTime(List<VideoItem> list) {
		Collections.sort(list, new Comparator<VideoItem>() {
			@Override
			public int compare(VideoItem a, VideoItem b) {
				return Long.compare(a.getDuration(), b.getDuration());
			}
		});
	}

	public static void sortByFileName(List<VideoItem> list) {
		Collections.sort(list, new Comparator<VideoItem>() {
			@Override
			public int compare(VideoItem a, VideoItem b) {
				return a.getTitle().compareToIgnoreCase(b.getTitle());
			}
		});
	}

	public static void sortByFileSize(List<VideoItem> list) {
		Collections.sort(list, new Comparator<VideoItem>() {
			@Override
			public int compare(VideoItem a, VideoItem b) {
				return Long.compare(a.getSize(), b.getSize());
			}
		});
	}

	/**
	 * By folder, then by file name within a folder.
	 */
	public static void sortByFilePath(List<VideoItem> list) {
		Collections.sort(list, new Comparator<VideoItem>() {
			@Override
			public int compare(VideoItem a, VideoItem b) {
				int c = a.getVideoFolder().compareTo(b.getVideoFolder());
				return c != 0 ? c : a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
			}
		});
	}
}
