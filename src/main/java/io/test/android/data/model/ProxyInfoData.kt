/*
 * Holds proxy settings taken from an API response and carries them between Android components as a
 * Parcelable. The parcel constructor reads the four strings in the same order writeToParcel writes
 * them, so both must change together.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable
import io.test.android.api.response.ProxyInfo

data class ProxyInfoData(
    var port: String = "",
    var url: String = "",
    val username: String = "",
    val password: String = ""
) : Parcelable {

    constructor(proxyInfo: ProxyInfo?) : this(
        port = proxyInfo?.port ?: "",
        url = proxyInfo?.url ?: "",
        username = proxyInfo?.username ?: "",
        password = proxyInfo?.password ?: ""
    )

    /**
     * Each read asserts non-null, which holds because writeToParcel writes four non-null strings.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * Whitespace-only values count as empty, and the password is not checked, so a proxy with only
     * a password set yields false.
     */
    val hasData: Boolean
        get() = port.isNotBlank() || url.isNotBlank() || username.isNotBlank()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(port)
        dest.writeString(url)
        dest.writeString(username)
        dest.writeString(password)
    }

    companion object CREATOR : Parcelable.Creator<ProxyInfoData> {
        override fun createFromParcel(parcel: Parcel): ProxyInfoData =
            ProxyInfoData(parcel)

        override fun newArray(size: Int): Array<ProxyInfoData?> = arrayOfNulls(size)
    }

}
