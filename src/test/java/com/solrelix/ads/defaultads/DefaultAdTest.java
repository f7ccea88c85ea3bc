/*
 * Feeds DefaultAd HTML anchor snippets and checks the link, text, brand and icon it exposes. The
 * cases cover a text banner, an image banner, and input where parsing stops early or finds
 * nothing.
 */
package com.solrelix.ads.defaultads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultAdTest {

	@Test
	public void textBanner() {
		// The link comes from href, and the anchor text is trimmed with &amp; turned back into &.
		DefaultAd ad = new DefaultAd("<a class=\"t\" href=\"http://ad/1\">  Buy &amp; save</a>", "http://ad/i.png", "Brand");
		assertEquals("http://ad/1", ad.getLinkUrl());
		assertEquals("Buy & save", ad.getText());
		assertEquals("Brand", ad.getBrandName());
		assertEquals("http://ad/i.png", ad.getIconUrl());
	}

	@Test
	public void imageBanner() {
		// The image anchor supplies the link and the following text anchor supplies the text. A
		// null brand becomes "Ads by default".
		DefaultAd ad = new DefaultAd("<a href=\"http://ad/2\"> <img src=\"b.png\" width=\"320\" height=\"50\"/></a>"
				+ "<a href=\"http://ad/2\">Get it now</a>", null, null);
		assertEquals("http://ad/2", ad.getLinkUrl());
		assertEquals("Get it now", ad.getText());
		assertEquals("Ads by default", ad.getBrandName());

		// an image without a text anchor after it has no text
		ad = new DefaultAd("<a href=\"http://ad/3\"><img width=\"320\"/></a>", null, "");
		assertEquals("http://ad/3", ad.getLinkUrl());
		assertNull(ad.getText());
	}

	@Test
	public void failureKeepsWhatWasParsed() {
		// An unclosed anchor still yields its link and keeps the given brand, while the text stays
		// null.
		DefaultAd ad = new DefaultAd("<a href=\"http://ad/4\">no closing tag", null, "B");
		assertEquals("http://ad/4", ad.getLinkUrl());
		assertNull(ad.getText());
		assertEquals("B", ad.getBrandName());

		// Empty HTML leaves the brand and icon null even though both were passed in.
		ad = new DefaultAd("", "http://ad/i.png", "B");
		assertNull(ad.getBrandName());
		assertNull(ad.getIconUrl());
	}
}
