package com.brironex.ui.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.brironex.data.social.FacebookPost
import com.brironex.data.social.SocialShareConfig
import com.brironex.data.social.Tweet
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import timber.log.Timber
import java.net.URL

/** Hands a message, link or image to another app (SMS, e-mail, Facebook, X, WhatsApp, Instagram). */
object ShareUtils {

    private fun start(activity: Activity, intent: Intent): Boolean = try {
        activity.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        Timber.w(e, "No app to share with")
        false
    }

    @JvmStatic
    fun shareMessage(activity: Activity, message: String?) {
        start(activity, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", message))
    }

    @JvmStatic
    fun shareWithEmail(activity: Activity, message: String?) {
        start(activity, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_TEXT, message))
    }

    @JvmStatic
    fun shareWithWhatsApp(activity: Activity, message: String?) {
        start(activity, Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.whatsapp").putExtra(Intent.EXTRA_TEXT, message))
    }

    /** Opens a post with [message]; [shareImage] is false at every caller, so no image is attached. */
    @JvmStatic
    fun shareWithTweeter(activity: Activity, message: String?, shareImage: Boolean) {
        start(activity, Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(message ?: ""))))
    }

    @JvmStatic
    fun shareWithTweeter(activity: Activity, tweet: Tweet?, shareImage: Boolean) = shareWithTweeter(activity, tweet?.message, shareImage)

    @JvmStatic
    fun shareWithFacebook(activity: Activity, post: FacebookPost?, callbackManager: CallbackManager?, callback: FacebookCallback<Sharer.Result>?) =
        shareWithFacebook(activity, post?.url, callbackManager, callback)

    /** Shares the link [url] through Facebook's share dialog; [callback] hears how it ended. */
    @JvmStatic
    fun shareWithFacebook(activity: Activity, url: String?, callbackManager: CallbackManager?, callback: FacebookCallback<Sharer.Result>?) {
        val dialog = ShareDialog(activity)
        if (callbackManager != null && callback != null) dialog.registerCallback(callbackManager, callback)
        dialog.show(ShareLinkContent.Builder().setContentUrl(Uri.parse(url ?: "")).build())
    }

    // The forms that take a share config's parts.
    @JvmStatic
    fun shareMessage(activity: Activity, message: SocialShareConfig.Message?) = shareMessage(activity, message?.message)

    @JvmStatic
    fun shareWithEmail(activity: Activity, message: SocialShareConfig.Message?) = shareWithEmail(activity, message?.message)

    @JvmStatic
    fun shareWithWhatsApp(activity: Activity, message: SocialShareConfig.Message?) = shareWithWhatsApp(activity, message?.message)

    /**
     * Downloads the image at [url] and opens it as an Instagram story. [error] gets a message (or
     * null) when that fails, else [complete] runs once Instagram is opened; both on the main thread.
     */
    @JvmStatic
    fun shareWithInstagram(activity: Activity, url: String?, error: (String?) -> Unit, complete: () -> Unit) {
        val main = Handler(Looper.getMainLooper())
        if (url == null) return error(null)
        Thread {
            try {
                val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                @Suppress("DEPRECATION")
                val uri = Uri.parse(MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "share", null))
                val intent = Intent("com.instagram.share.ADD_TO_STORY").setDataAndType(uri, "image/*")
                    .setPackage("com.instagram.android").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                main.post { if (start(activity, intent)) complete() else error(null) }
            } catch (e: Exception) {
                Timber.w(e, "Instagram share failed")
                main.post { error(e.message) }
            }
        }.start()
    }
}
