package p;

import androidx.collection.ArrayMap;

/** androidx.collection ArrayMap under a shortened name (running animators). */
public class b_2<K, V> extends ArrayMap<K, V> {
}
