package com.brironex.BriroNex.services

import android.app.Notification
import android.app.NotificationManager
import com.brironex.BriroNex.activity.NotificationActivity
import com.brironex.BriroNex.manager.NotificationsManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A plain push is posted on the app's channel; tapping it opens NotificationActivity. */
@RunWith(RobolectricTestRunner::class)
class FirebaseIntentServiceTest {
    @Test
    fun plainPushPostsANotificationThatOpensNotificationActivity() {
        val app = RuntimeEnvironment.getApplication()
        // The app is in the background: no resumed screen (one left by an earlier test class) takes the push in-app.
        NotificationsManager.getInstance().setListener(null)
        val service = Robolectric.buildService(FirebaseIntentService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("pushId", "push-1").addData("title", "Tonight").addData("message", "Rush seats are out").build())
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("defaultChannel", posted.channelId)
        assertEquals("Rush seats are out", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(NotificationActivity::class.java.name, tap.component!!.className)
    }
}
