package res;

import android.graphics.Typeface;

/** Shortened androidx.core ResourcesCompat.FontCallback: told when a font has loaded. */
public interface TypefaceListener {
    /**
     * Has only the success callback, while ResourcesCompat.FontCallback also has
     * onFontRetrievalFailed(int) for a failed load.
     */
    void onTypefaceLoaded(Typeface typeface);
}
