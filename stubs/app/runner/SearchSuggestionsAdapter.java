package app.runner;

import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

/**
 * AppCompat's SearchView SuggestionsAdapter (package-private in the library) under a shortened name:
 * a cursor adapter over the searchable's suggestions; called members only.
 */
public abstract class SearchSuggestionsAdapter extends ResourceCursorAdapter {
    public final View searchView;
    public final SearchableInfo searchable;

    protected SearchSuggestionsAdapter(Context context, int layout, View searchView, SearchableInfo searchable) {
        super(context, layout, null, true);
        this.searchView = searchView;
        this.searchable = searchable;
    }

    public abstract Cursor runQuery(SearchableInfo searchable, String query);
}
