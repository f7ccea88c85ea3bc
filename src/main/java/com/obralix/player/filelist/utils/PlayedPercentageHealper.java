/*
 * Picks one of seven progress icons for an ImageView from played divided by length. The range 0 to
 * 1 is cut into sevenths, each with an inclusive upper bound.
 */
package com.obralix.player.filelist.utils;

import android.widget.ImageView;

import com.easy.video.player.R;

public class PlayedPercentageHealper {

	private static final double PERCENT_ONE = (double) 1 / 7;

	private static final double PERCENT_TWO = (double) 2 / 7;

	private static final double PERCENT_HTREE = (double) 3 / 7;

	private static final double PERCENT_FOUR = (double) 4 / 7;

	private static final double PERCENT_FIVE = (double) 5 / 7;

	private static final double PERCENT_SIX = (double) 6 / 7;

	public static void initViewBacgroundByPlayedPercentage(ImageView aImageView, double played, double length) {

		// For example, played 30 and length 100 give 0.3, which lies between 2/7 (about 0.286) and
		// 3/7 (about 0.429), so ic_played_3 is shown.
		double ratio = played / length;

		// A ratio of exactly zero shows the same icon as a fully played video. The final else also
		// catches ratios above 6/7, negative ratios, infinity from a zero length, and NaN from
		// 0/0, since every comparison with NaN is false.
		if (0.0 == ratio) {

			aImageView.setBackgroundResource(R.drawable.ic_played_7);

		} else if (0 < ratio && ratio <= PERCENT_ONE) {

			aImageView.setBackgroundResource(R.drawable.ic_played_1);

		} else if (PERCENT_ONE < ratio && ratio <= PERCENT_TWO) {

			aImageView.setBackgroundResource(R.drawable.ic_played_2);

		} else if (PERCENT_TWO < ratio && ratio <= PERCENT_HTREE) {

			aImageView.setBackgroundResource(R.drawable.ic_played_3);

		} else if (PERCENT_HTREE < ratio && ratio <= PERCENT_FOUR) {

			aImageView.setBackgroundResource(R.drawable.ic_played_4);

		} else if (PERCENT_FOUR < ratio && ratio <= PERCENT_FIVE) {

			aImageView.setBackgroundResource(R.drawable.ic_played_5);

		} else if (PERCENT_FIVE < ratio && ratio <= PERCENT_SIX) {

			aImageView.setBackgroundResource(R.drawable.ic_played_6);

		} else {

			aImageView.setBackgroundResource(R.drawable.ic_played_7);
		}
	}
}
