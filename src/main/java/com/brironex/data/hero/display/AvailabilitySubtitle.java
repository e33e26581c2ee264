/*
 * Subtitle created from per-item availability flags through SubtitleBase's default constructor.
 */
package com.brironex.data.hero.display;

public class AvailabilitySubtitle extends SubtitleBase {

	public AvailabilitySubtitle(boolean[] availability){
		super();
	}

}
