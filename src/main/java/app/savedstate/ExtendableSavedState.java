/*
 * Saved view state that carries a map of named Bundles next to the superclass's state.
 * writeToParcel stores the super state, the entry count, the keys as a string array and the values
 * as a typed Bundle array; the Parcel constructor reads the count, keys and bundles back in that
 * order after the superclass constructor, pairing keys and bundles by index. Both sides must
 * change together, or restoring reads misaligned data.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.runner.StateCreator;

import collection.IndexedArrayMap;

import customview.SavedStateBase;

public final class ExtendableSavedState extends SavedStateBase {
  public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new StateCreator(16);
  public final IndexedArrayMap states;

  @Override
  public final String toString() {
    return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i9) {
    parcel.writeParcelable(this.superState, i9);
    IndexedArrayMap statesMap = this.states;
    int i10 = statesMap.size;
    parcel.writeInt(i10);
    String[] strArr = new String[i10];
    Bundle[] bundleArr = new Bundle[i10];
    for (int i11 = 0; i11 < i10; i11++) {
      strArr[i11] = (String) statesMap.keyAt(i11);
      bundleArr[i11] = (Bundle) statesMap.valueAt(i11);
    }
    parcel.writeStringArray(strArr);
    parcel.writeTypedArray(bundleArr, 0);
  }

  public ExtendableSavedState(Parcelable parcelable) {
    super(parcelable);
    // A fresh state starts with an empty map for callers to fill before saving.
    this.states = new IndexedArrayMap();
  }

  public ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
    super(parcel, classLoader);
    int readInt = parcel.readInt();
    String[] strArr = new String[readInt];
    parcel.readStringArray(strArr);
    Bundle[] bundleArr = new Bundle[readInt];
    parcel.readTypedArray(bundleArr, Bundle.CREATOR);
    this.states = new IndexedArrayMap(readInt);
    for (int i9 = 0; i9 < readInt; i9++) {
      this.states.put(strArr[i9], bundleArr[i9]);
    }
  }
}
