package com.talsano.surveys.helpers

import android.graphics.drawable.Drawable
import android.widget.ImageView
import coil.load

/** Loads the survey's remote images (logo, avatar, point images) into image views. */
class ImageLoader {
    fun loadCompanyLogo(placeholder: Drawable?, imageView: ImageView, url: String?) = loadImage(placeholder, imageView, url)

    fun loadAvatar(placeholder: Drawable?, imageView: ImageView, url: String?) = loadImage(placeholder, imageView, url)

    fun loadImage(placeholder: Drawable?, imageView: ImageView, url: String?) {
        imageView.load(url) { placeholder(placeholder) }
    }
}

/** What the survey views need from the SDK. */
class ViewDependencies(val imageLoader: ImageLoader)
