/*
 * Holds one matrix row's display state: its title, its column choices, whether it takes a comment,
 * the chosen column id and whether it is expanded. Equality and hashing cover every field,
 * including the two mutable ones, so an item's identity in lists changes as the user interacts
 * with it. The item is Parcelable with a hand-written format: writeToParcel and Creator must read
 * and write the same fields in the same order, and columns are written inline through their own
 * parcel methods.
 */
package com.talsano.surveys.presentation.matrix.micro

import android.os.Parcel
import android.os.Parcelable

class MicroSurveyPointMatrixAnswerItem(
    val id: Long,
    val title: String,
    val columns: List<MicroSurveyPointMatrixColumnItem>,
    val isCommentAvailable: Boolean,
    val commentLabel: String,
    val commentHint: String,
    var selectedColumnId: Long?,
    var isExpanded: Boolean,
) : Parcelable {

    /**
     * Because selectedColumnId and isExpanded are compared, an item stops equalling a copy taken
     * before it was answered or toggled.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MicroSurveyPointMatrixAnswerItem

        if (id != other.id) return false
        if (title != other.title) return false
        if (columns != other.columns) return false
        if (isCommentAvailable != other.isCommentAvailable) return false
        if (commentLabel != other.commentLabel) return false
        if (commentHint != other.commentHint) return false
        if (selectedColumnId != other.selectedColumnId) return false
        if (isExpanded != other.isExpanded) return false

        return true
    }

    /**
     * Consistent with equals, so the hash also changes when selection or expansion changes; a
     * mutated item cannot be found again in a hash-based set.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + columns.hashCode()
        result = 31 * result + isCommentAvailable.hashCode()
        result = 31 * result + commentLabel.hashCode()
        result = 31 * result + commentHint.hashCode()
        result = 31 * result + (selectedColumnId?.hashCode() ?: 0)
        result = 31 * result + isExpanded.hashCode()
        return result
    }

    class Creator : Parcelable.Creator<MicroSurveyPointMatrixAnswerItem> {

        /**
         * Fields are read in exactly the order writeToParcel writes them; a missing string fails
         * on the non-null assertion.
         */
        override fun createFromParcel(source: Parcel?): MicroSurveyPointMatrixAnswerItem {
            source!!
            val id = source.readLong()
            val title = source.readString()!!
            // The column count comes first so the loop knows how many inline column records
            // follow.
            val columnsSize = source.readInt()
            val columns = ArrayList<MicroSurveyPointMatrixColumnItem>(columnsSize)
            for (i in 0 until columnsSize) {
                columns += MicroSurveyPointMatrixColumnItem.CREATOR.createFromParcel(source)
            }
            val isCommentAvailable = source.readInt() != 0
            val commentLabel = source.readString()!!
            val commentHint = source.readString()!!
            // A flag marks whether an id follows: null is stored as a single 0, and id 42 as 1
            // followed by 42.
            val selectedColumnId = if (source.readInt() != 0) source.readLong() else null
            val isExpanded = source.readInt() != 0
            return MicroSurveyPointMatrixAnswerItem(
                id,
                title,
                columns,
                isCommentAvailable,
                commentLabel,
                commentHint,
                selectedColumnId,
                isExpanded
            )
        }

        override fun newArray(size: Int): Array<MicroSurveyPointMatrixAnswerItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MicroSurveyPointMatrixAnswerItem> = Creator()
    }

    /**
     * Derived by matching ids, so it is null both when nothing is chosen and when the id matches
     * no column; the adapter treats null as unanswered.
     */
    val selectedColumn: MicroSurveyPointMatrixColumnItem?
        get() = columns.firstOrNull { it.id == selectedColumnId }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest!!
        dest.writeLong(id)
        dest.writeString(title)
        dest.writeInt(columns.size)
        // Columns are written without a class name, so reading calls the column CREATOR directly
        // rather than a generic parcelable reader.
        columns.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(if (isCommentAvailable) 1 else 0)
        dest.writeString(commentLabel)
        dest.writeString(commentHint)
        if (selectedColumnId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(selectedColumnId!!)
        }
        dest.writeInt(if (isExpanded) 1 else 0)
    }
}
