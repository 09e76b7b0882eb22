/*
 * Holds a tester level built from a nullable response and maps its status to Compose colors for
 * the background, label and name. It implements Parcelable by writing four strings in a fixed
 * order, and the nested Creator reads them back in that same order.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.ui.graphics.Color
import io.test.android.api.response.TesterLevelInfo
import app.ui.theme.statusBackgroundActive
import app.ui.theme.statusLabelTextInactive
import app.ui.theme.statusNameTextInactive

data class TesterLevelData(
    val name: String = "",
    val label: String = "",
    val iconUrl: String = "",
    val status: TesterLevelStatus = TesterLevelStatus.NONE
) : Parcelable {

    /**
     * Missing fields become empty strings, and a null or unrecognized status becomes NONE through
     * findType.
     */
    constructor(info: TesterLevelInfo?) : this(
        name = info?.name ?: "",
        label = info?.label ?: "",
        iconUrl = info?.iconUrl ?: "",
        status = TesterLevelStatus.findType(info?.status)
    )

    fun getStatusBgColor(): Color = when (status) {
        TesterLevelStatus.ACTIVE -> statusBackgroundActive()
        else -> Color.White
    }

    fun getStatusLabelTextColor(): Color = when (status) {
        TesterLevelStatus.ACTIVE -> Color.White
        else -> statusLabelTextInactive()
    }

    /**
     * Only the name color sets COMPLETED apart, in black; NONE and DISABLED use the inactive theme
     * color.
     */
    fun getStatusNameTextColor(): Color = when (status) {
        TesterLevelStatus.ACTIVE -> Color.White
        TesterLevelStatus.COMPLETED -> Color.Black
        else -> statusNameTextInactive()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            writeString(label)
            writeString(iconUrl)
            // The enum constant name is written, not its server string, so that valueOf can
            // restore it.
            writeString(status.name)
        }
    }

    class Creator : Parcelable.Creator<TesterLevelData> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // Values are read in write order, and valueOf throws if the stored name matches no
            // constant.
            TesterLevelData(
                name = readString()!!,
                label = readString()!!,
                iconUrl = readString()!!,
                status = TesterLevelStatus.valueOf(readString()!!)
            )
        }

        override fun newArray(size: Int): Array<TesterLevelData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TesterLevelData> = Creator()
    }
}
