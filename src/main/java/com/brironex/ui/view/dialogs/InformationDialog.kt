/*
 * A dialog that shows a title, inflates a content layout chosen by the caller into a shared frame,
 * and hides itself when the close button is tapped. The class is open, so subclasses can build on
 * it.
 */
package com.brironex.ui.view.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.balysv.materialmenu.MaterialMenuView
import com.brironex.BriroNex.R
import com.brironex.ui.view.FontTextView

open class InformationDialog(context: Context, private val title: String, private val mainContentLayoutRes: Int): DelayedHideDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_information)

        val titleLabel: FontTextView = findViewById(R.id.title_label)
        titleLabel.text = title

        val contentContainer: FrameLayout = findViewById(R.id.content_container)

        // Passing the container as root attaches the inflated content to it in the same call.
        LayoutInflater.from(context).inflate(mainContentLayoutRes, contentContainer)

        val backButton: MaterialMenuView = findViewById(R.id.close_button)
        backButton.setOnClickListener {

            hide()
        }
    }
}
