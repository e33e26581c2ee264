/*
 * Media subtype that adds no fields or behaviour of its own.
 */
package com.brironex.data.media;

public class HPAnimatedMedia extends Media {
}
