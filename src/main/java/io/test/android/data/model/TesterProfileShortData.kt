/*
 * Holds a short tester identity, built from a co-tester profile or a ranking entry, and makes it
 * Parcelable; Creator rebuilds it by reading the four strings in the same order writeToParcel
 * writes them.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class TesterProfileShortData(
    val id: String = "",
    val screenName: String = "",
    val avatarUrl: String = "",
    val membershipStatus: String = "",
) : Parcelable {

  constructor(profile: CoTesterProfileData) : this(
      id = profile.id,
      screenName = profile.screenName,
      avatarUrl = profile.avatarUrl,
      membershipStatus = profile.membershipStatus
  )

  /**
   * Ranking entries carry no membership status, so it keeps its empty default.
   */
  constructor(ranking: TesterRankingData) : this(
      id = ranking.testerId,
      screenName = ranking.testerName,
      avatarUrl = ranking.avatarUrl
  )

  override fun describeContents() = 0

  override fun writeToParcel(
      dest: Parcel,
      flags: Int,
  ) {
    dest.writeString(id)
    dest.writeString(screenName)
    dest.writeString(avatarUrl)
    dest.writeString(membershipStatus)
  }

  fun isNotEmpty() = !id.isBlank() && !screenName.isBlank()

  class Creator : Parcelable.Creator<TesterProfileShortData> {

    override fun createFromParcel(source: Parcel): TesterProfileShortData {
      // Each read throws if the parcel yields a null string.
      val id = source.readString()!!
      val screenName = source.readString()!!
      val avatarUrl = source.readString()!!
      val membershipStatus = source.readString()!!
      return TesterProfileShortData(id, screenName, avatarUrl, membershipStatus)
    }

    override fun newArray(size: Int): Array<TesterProfileShortData?> {
      return arrayOfNulls(size)
    }
  }

  companion object
  {
    // @JvmField makes CREATOR a static field, which Android needs to unparcel this class.
    @JvmField
    val CREATOR: Parcelable.Creator<TesterProfileShortData> = Creator()
  }
}
