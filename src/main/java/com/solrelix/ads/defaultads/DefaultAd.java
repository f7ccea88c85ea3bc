/*
 * Turns a default ad's HTML snippet into a link URL and display text by scanning for indexes in
 * the constructor, and keeps the given icon URL and brand name alongside them. All parsing happens
 * once, at construction. The package-private getters then give the results to the ad views in this
 * package.
 */
package com.solrelix.ads.defaultads;

import android.text.Html;
import android.text.TextUtils;

import com.solrelix.ads.util.LogHelper;

public class DefaultAd {
	private String adContent;
	
	private String text;
	
	private String linkUrl;
	
	private String iconUrl;
	
	private String brandName;

	/**
	 * Empty content leaves every field null, including brandName; only non-empty content gets the
	 * "Ads by default" brand fallback.
	 */
	public DefaultAd(String _adContent, String _iconUrl, String _brandName) {
		if (!TextUtils.isEmpty(_adContent)) {
			adContent = _adContent;
			iconUrl = _iconUrl;
			brandName = _brandName;
			if (TextUtils.isEmpty(brandName)) {
				brandName = "Ads by default";
			}
			
			if (!TextUtils.isEmpty(adContent)) {
				try {
					// Example: for <a href="u">Buy now</a>, the href value starts 7 characters
					// after " href=\"", so linkUrl becomes "u", and skipTag then lands on the 'B'.
					int index = adContent.indexOf("<a ");
					if (index >= 0) {
						final String hrefTag = " href=\"";
						index = adContent.indexOf(hrefTag, index);
						index += hrefTag.length();
						final String quote = "\"";
						int endIndex = adContent.indexOf(quote, index);
						linkUrl = adContent.substring(index, endIndex);
						
						index = skipTag(adContent, endIndex + 1);
						// If the opening anchor tag runs to the end of the string, the constructor
						// stops with only linkUrl set.
						if (index < 0) {
							return;
						}
					}
					
					// For an image snippet this skips past the width attribute's value, then past
					// the next "<a" and the rest of that tag, to reach any text that follows.
					if (adContent.indexOf("<img", index) == index) {
						// image banners
						final String width = " width=\"";
						index = adContent.indexOf(width, index);
						index += width.length();
						final String quote = "\"";
						int endIndex = adContent.indexOf(quote, index);
						endIndex++;

						final String endTag = "<a";
						index = adContent.indexOf(endTag, endIndex);
						if (index >= 0) {
							index += 2;
							index = skipTag(adContent, index);
						}
					}
					// text banners
					if (index >= 0) {
						String endTag = "<";
						int endIndex = adContent.indexOf(endTag, index);
						text = adContent.substring(index, endIndex);
						text = text.trim();
						text = Html.fromHtml(text).toString();
					}
				} catch (Exception e) {
					LogHelper.e("DefaultAd", "Failed to parse ad response:  " + adContent);
					LogHelper.e("DefaultAd", "exception:  " + e.getMessage());
				}
			}
		}
	}
	
	/*
     * Moves from start to the next '<' or past the next '>' and any
     * whitespace after it. Returns the index reached, or -1 if the end of
     * the string is hit.
     */
	private static int skipTag(String s, int start) {
		// If the character at start is '<', start is returned unchanged. Example: "a>  b" from
		// index 0 skips to '>', then over both spaces, and returns 4.
		if (TextUtils.isEmpty(s)) {
			return -1;
		}
		int length = s.length();

		if (start < 0 || start >= length) {
			return -1;
		}
		int index = start;
		char c = s.charAt(index);
		while (c != '>' && c != '<') {
			index++;

			if (index >= length) {
				return -1;
			}
			c = s.charAt(index);
		}
		if (c == '>') {
			index++;
			if (index >= length) {
				return -1;
			}
			c = s.charAt(index);

			while (Character.isWhitespace(c)) {
				index++;
				
				if (index >= length) {
					return -1;
				}
				
				c = s.charAt(index);
			}
			return index;
		}
		return index;
	}


	final String getText() {
		return text;
	}

	final String getBrandName() {
		return brandName;
	}

	final String getLinkUrl() {
		return linkUrl;
	}

	final String getIconUrl() {
		return iconUrl;
	}
}
