/*
 * Holds one answer option of a single-choice micro survey point, with a selection state and
 * comment text that can change. It is Parcelable, so items can be written to a Parcel and restored
 * from one. Equality and hashing cover every constructor field, the mutable ones included, so
 * selecting an item or editing its comment changes its hash.
 */
package com.talsano.surveys.presentation.single.micro

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.talsano.surveys.R

internal class MicroSurveyPointSingleAnswerItem(
    val id: Long,
    val title: String,
    val isCommentAvailable: Boolean,
    private val isCommentMandatory: Boolean,
    val commentLabel: String,
    val commentHint: String,
    var comment: String,
    var isSelected: Boolean
) : Parcelable {

    /**
     * Returns text only for a selected item whose comment is both available and mandatory and
     * whose label is blank. Every other case returns null: for example, a selected mandatory item
     * labelled "Why?" gets null.
     */
    fun getContentDescription(context: Context): String? =
        if (!isSelected || !isCommentAvailable || !isCommentMandatory || commentLabel.isNotBlank()) {
            null
        } else {
            context.getString(
                R.string.talsano_micro_comment_required_content_description,
                title
            )
        }

    /**
     * Compares the same eight fields that hashCode combines, with comment and isSelected included.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MicroSurveyPointSingleAnswerItem
        if (id != other.id) return false
        if (isCommentAvailable != other.isCommentAvailable) return false
        if (isCommentMandatory != other.isCommentMandatory) return false
        if (isSelected != other.isSelected) return false
        if (title != other.title) return false
        if (commentLabel != other.commentLabel) return false
        if (commentHint != other.commentHint) return false
        if (comment != other.comment) return false
        return true
    }

    /**
     * Uses the usual multiply-by-31 chain over the fields equals compares, so equal items always
     * produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + isCommentAvailable.hashCode()
        result = 31 * result + isCommentMandatory.hashCode()
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + commentLabel.hashCode()
        result = 31 * result + commentHint.hashCode()
        result = 31 * result + comment.hashCode()
        return result
    }

    // region Parcelable impl

    override fun describeContents(): Int {
        // Zero means no special objects, such as file descriptors, are written.
        return 0
    }

    /**
     * The write order must match the read order in the private constructor exactly. Booleans are
     * stored as 1 or 0 because each one is read back as readInt() != 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeInt(if (isCommentAvailable) 1 else 0)
        parcel.writeInt(if (isCommentMandatory) 1 else 0)
        parcel.writeString(commentLabel)
        parcel.writeString(commentHint)
        parcel.writeString(comment)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    class Creator : Parcelable.Creator<MicroSurveyPointSingleAnswerItem> {
        override fun createFromParcel(parcel: Parcel): MicroSurveyPointSingleAnswerItem {
            return MicroSurveyPointSingleAnswerItem(parcel)
        }

        override fun newArray(size: Int): Array<MicroSurveyPointSingleAnswerItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MicroSurveyPointSingleAnswerItem> = Creator()
    }

    /**
     * The !! assertions rely on writeToParcel always writing non-null strings, since all four
     * string fields have non-null types. A parcel that holds a null string in any of those slots
     * throws NullPointerException.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readLong(), // id
        parcel.readString()!!, // title
        parcel.readInt() != 0, // isCommentAvailable
        parcel.readInt() != 0, // isCommentMandatory
        parcel.readString()!!, // commentLabel
        parcel.readString()!!, // commentHint
        parcel.readString()!!, // comment
        parcel.readInt() != 0, // isSelected
    )

    // endregion
}
