/*
 * Lets heroes that stand for one show give that show's id.
 */
package com.brironex.data.hero;

public interface ShowIdProvider {
    int getShowId();
}
