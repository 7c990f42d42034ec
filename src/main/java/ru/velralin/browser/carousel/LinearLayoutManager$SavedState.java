/*
 * Holds a scroll anchor so it can be written to a Parcel and restored from one: an adapter
 * position, a pixel offset, and whether the offset is measured from the end. writeToParcel and the
 * Parcel constructor use the same order (position, offset, then the flag as an int), so the two
 * must be changed together.
 */
package ru.velralin.browser.carousel;

import android.os.Parcel;
import android.os.Parcelable;

class LinearLayoutManager$SavedState implements Parcelable {
   /**
    * Rebuilds a state through the Parcel constructor, while newArray only allocates an empty
    * array.
    */
   public static final Creator<LinearLayoutManager$SavedState> CREATOR = new Creator<LinearLayoutManager$SavedState>() {
      public LinearLayoutManager$SavedState createFromParcel(Parcel in) {
         return new LinearLayoutManager$SavedState(in);
      }

      public LinearLayoutManager$SavedState[] newArray(int size) {
         return new LinearLayoutManager$SavedState[size];
      }
   };
   boolean anchorFromEnd;
   int anchorOffset;
   int anchorPosition;

   public LinearLayoutManager$SavedState() {
   }

   LinearLayoutManager$SavedState(Parcel parcel) {
      this.anchorPosition = parcel.readInt();
      this.anchorOffset = parcel.readInt();
      boolean fromEnd;
      // Only exactly 1 restores true; any other int, for example 2, gives false.
      if(parcel.readInt() == 1) {
         fromEnd = true;
      } else {
         fromEnd = false;
      }

      this.anchorFromEnd = fromEnd;
   }

   public LinearLayoutManager$SavedState(LinearLayoutManager$SavedState other) {
      this.anchorPosition = other.anchorPosition;
      this.anchorOffset = other.anchorOffset;
      this.anchorFromEnd = other.anchorFromEnd;
   }

   /**
    * A negative position, such as -1, means there is no anchor, while 0 and above count as valid.
    */
   final boolean hasValidAnchor() {
      boolean valid;
      if(this.anchorPosition >= 0) {
         valid = true;
      } else {
         valid = false;
      }

      return valid;
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.anchorPosition);
      parcel.writeInt(this.anchorOffset);
      byte fromEnd;
      // The flag goes out as 1 or 0, matching the check on read.
      if(this.anchorFromEnd) {
         fromEnd = 1;
      } else {
         fromEnd = 0;
      }

      parcel.writeInt(fromEnd);
   }
}
