/*
 * Badge that exposes an image URL and is built with a null base argument.
 */
package com.brironex.data.hero.badge;

public class DynamicBadge extends BadgeBase {
	
	private String mImageUrl;

	public String getImageUrl() {
		return mImageUrl;
	}

	protected DynamicBadge() {
		super(null);
	}

}
