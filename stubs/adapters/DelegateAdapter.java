/*
 * Ignores its constructor arguments; reads weight and italic from FontEntry.
 */
package adapters;

import fontres.FontEntry;

/** AndroidX core's style extractor for font file entries under a shortened name. */
public class DelegateAdapter implements graphics.WeightMatcher {
    public DelegateAdapter(app.media.compat.DelegateHolder owner, int type) {
    }

    @Override
    public int getWeight(Object font) {
        return ((FontEntry) font).weight;
    }

    @Override
    public boolean isItalic(Object font) {
        return ((FontEntry) font).italic;
    }
}
