/*
 * Holds one column choice of a matrix row: its id, its display name and an editable comment that
 * starts as an empty string. Equality and hashing cover all three fields, and the item is parceled
 * as a long followed by two strings. Rows embed these records inline in their own parcel.
 */
package com.talsano.surveys.presentation.matrix.micro

import android.os.Parcel
import android.os.Parcelable

class MicroSurveyPointMatrixColumnItem(
    val id: Long,
    val name: String,
    var comment: String = ""
) : Parcelable {

    /**
     * Comment is compared too, so editing it also changes the equality of any row whose columns
     * list contains this item.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MicroSurveyPointMatrixColumnItem

        if (id != other.id) return false
        if (name != other.name) return false
        if (comment != other.comment) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + comment.hashCode()
        return result
    }

    class Creator : Parcelable.Creator<MicroSurveyPointMatrixColumnItem> {

        /**
         * Reads the id, name and comment in the order writeToParcel writes them; a null string
         * fails on the non-null assertion.
         */
        override fun createFromParcel(source: Parcel?): MicroSurveyPointMatrixColumnItem {
            source!!
            val id = source.readLong()
            val name = source.readString()!!
            val comment = source.readString()!!

            return MicroSurveyPointMatrixColumnItem(
                id,
                name,
                comment
            )
        }

        override fun newArray(size: Int): Array<MicroSurveyPointMatrixColumnItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MicroSurveyPointMatrixColumnItem> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes no length or type header, so the reader must already know a column record comes next.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest!!
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(comment)
    }
}
