package com.talsano.surveys.entities.survey.questions

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** One page of a survey. Parcelled through Java serialisation, so every member is Serializable. */
abstract class SurveyPoint : Parcelable, Serializable {
    abstract val id: Long
    abstract val answerType: String
    abstract val title: String?
    abstract val introduction: String?

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SurveyPoint> {
            override fun createFromParcel(source: Parcel) = source.readSerializable() as SurveyPoint
            override fun newArray(size: Int) = arrayOfNulls<SurveyPoint>(size)
        }
    }
}

enum class ImagePosition { TOP, BOTTOM }

data class DisclaimerSettings(
    val checkboxVisible: Boolean,
    val checkboxRequired: Boolean,
    val text: String? = null,
) : Serializable

/** The checkbox state is sent only when the checkbox was shown. */
fun DisclaimerSettings.getCheckboxStateToSend(isAccepted: Boolean): Boolean? =
    if (checkboxVisible) isAccepted else null
