/*
 * onResume replays queued dialogs and onDestroy drops them, so this object has to be added as a
 * lifecycle observer. show queues instead of calling DialogFragment.show once state is saved,
 * because showing then would throw.
 */
package com.brironex.BriroNex.presenters

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Shows dialog fragments over [context]; one asked for after the state was saved waits for the
 * next resume.
 */
class DialogFragmentPresenter(val context: FragmentActivity) : DefaultLifecycleObserver {
    private val pending = ArrayList<DialogFragment>()

    fun show(fragment: DialogFragment) {
        val fragmentManager = context.supportFragmentManager
        if (fragmentManager.isStateSaved) {
            pending.add(fragment)
        } else {
            fragment.show(fragmentManager, fragment.javaClass.simpleName)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // Copied before clearing because show may put a fragment back into pending if state is
        // saved again, which would change the list mid-iteration.
        val waiting = ArrayList(pending)
        pending.clear()
        waiting.forEach { show(it) }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        pending.clear()
    }
}
