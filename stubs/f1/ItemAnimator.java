package f1;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** RecyclerView's DefaultItemAnimator under a shortened name. */
public class ItemAnimator extends DefaultItemAnimator {
}
