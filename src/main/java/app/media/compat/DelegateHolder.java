/*
 * Wraps one delegate object with an int type tag and implements many unrelated interfaces, each
 * method casting the delegate to the class that method expects. The font methods score candidate
 * fonts by weight and italics, load the winner through a temporary file and record the resulting
 * native handle in the map delegate. Other paths peek ID3 tags, fan loading and seeking out over
 * an array of media sources, register measurement listeners, read a two-column cursor into a map,
 * route log messages by level, count down a latch, and forward toolbar, pager and window-inset
 * events. A caller must build the holder with the delegate its methods cast to.
 */
package app.media.compat;

import player.ExoPlayerHelper;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Handler;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.util.Pair;
import android.util.SparseArray;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import widget.ActionMenuView;
import widget.Toolbar;
import coordinator.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import vellero.Logger;

import fontres.FontEntry;

import tasks.Callback;
import tasks.Listener;

import com.google.android.exoplayer2.a0_2;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.gms.internal.measurement.d1_2;
import com.google.android.gms.internal.measurement.h1_2;
import com.google.android.gms.internal.measurement.i3_2;
import com.google.android.gms.internal.measurement.j3_2;
import com.google.android.gms.internal.measurement.s0_2;

import app.core.ClipDataFallback;
import app.core.ToolbarMenuItemDispatcher;

import graphics.WeightMatcher;

import id3.Id3Parser;

import app.task.FontInfo;

import menu.MenuHelper;
import androidx.appcompat.view.menu.MenuBuilder;

import audio.FontLoadTask;
import audio.AudioSinkHolder;

import app.runner.ActionView;
import app.runner.ToolbarListener;

import source.MediaSource2;

import viewcompat.ScrollingParent;
import androidx.core.view.ViewCompat;
import viewcompat.ViewCompatCache;
import androidx.core.view.WindowInsetsCompat;
import viewcompat.WindowInsetsListener;
import viewcompat.WindowInsetsWrapper;

import commands.Renderer;

import pager.PagerHolder;

import androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams;

import input.ClipDataCompat;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import com.google.android.exoplayer2.metadata.Metadata;

import androidx.core.util.ObjectsCompat;

import net.Connectable;
import net.ErrorReporter;
import net.EventSender;
import net.SessionHolder;
import net.SessionManager;
import net.Tracks;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class DelegateHolder implements MenuHelper, ToolbarListener, WindowInsetsListener, WeightMatcher, ScrollingParent, Renderer, MediaSource2, ExoPlayerHelper, content.Disposable, Connectable, tasks.Observer, Listener, Callback {

	/**
	 * Set by every constructor and read only by toString, where 8 selects the ContentInfo form and
	 * any other value falls back to Object.toString.
	 */
	public int type;
	/**
	 * Final and set once per constructor; calling a method whose cast does not match the stored
	 * delegate throws ClassCastException.
	 */
	public final Object delegate;

	public DelegateHolder(Object delegate, int type) {
		this.type = type;
		this.delegate = delegate;
	}

	/**
	 * The argument is ignored; a count of one means the first of onSuccess, onError or signalDone
	 * releases waiters, and later count-downs have no effect.
	 */
	public DelegateHolder(int unused) {
		this.type = 29;
		this.delegate = new CountDownLatch(1);
	}

	public DelegateHolder() {
		this.type = 22;
		this.delegate = new pooling.Pool(5);
	}

	/**
	 * The second argument is ignored. Type 19 gets a ten-byte buffer, the exact size of the header
	 * peekId3Metadata reads; 23 gets a SparseArray; any other value gets the ConcurrentHashMap
	 * that createTypefaceFromFamily fills.
	 */
	public DelegateHolder(int type, int unused) {
		this.type = type;
		if (type == 19) {
			this.delegate = new vellero.ParsableBytes(10);
		} else if (type == 23) {
			this.delegate = new SparseArray<>();
		} else {
			this.delegate = new ConcurrentHashMap<>();
		}
	}

	public DelegateHolder(TextView textView) {
		this.type = 13;
		// Rejects null before the helper is built, so no holder ever wraps a null view.
		if (textView == null) {
			throw new NullPointerException("textView cannot be null");
		}
		this.delegate = new text.TextViewHelper(textView);
	}

	public DelegateHolder(Uri uri, ClipDescription clipDescription, Uri linkUri) {
		this.type = 11;
		// From API 25 the compat class is used; older releases get the fallback, which also takes
		// the fixed values 8 and 0.
		if (Build.VERSION.SDK_INT >= 25) {
			this.delegate = new ClipDataCompat(uri, clipDescription, linkUri);
		} else {
			this.delegate = new ClipDataFallback(uri, clipDescription, linkUri, 8, 0);
		}
	}

	public DelegateHolder(ContentInfo contentInfo) {
		this.type = 8;
		// getClass() on a null argument throws NullPointerException, so a null ContentInfo is
		// rejected before it is stored.
		contentInfo.getClass();
		this.delegate = contentInfo;
	}

	public DelegateHolder(drm.DrmCallback drmCallback) {
		this(drmCallback, 18);
	}

	public DelegateHolder(AudioSinkHolder audioSink) {
		this(audioSink, 17);
	}

	/**
	 * Assumes the candidate is a FontInfo; findBestFont relies on this through a holder built with
	 * type 6.
	 */
	@Override
	public final int getWeight(Object font) {
		return ((FontInfo) font).weight;
	}

	@Override
	public final boolean isItalic(Object font) {
		return ((FontInfo) font).italic;
	}

	// Picks the entry closest to the requested style: weight distance counts double, an italic mismatch adds one.
	public static Object findBestMatch(Object[] families, int style, WeightMatcher weightMatcher) {
		// Bit 1 of style asks for bold (700, else 400) and bit 2 for italic. For style 3 the
		// target is 700 italic: a 400 italic entry scores 600 and a 700 upright entry scores 1, so
		// the upright bold one wins.
		int targetWeight = (style & 1) == 0 ? 400 : 700;
		boolean targetItalic = (style & 2) != 0;

		Object best = null;
		int bestScore = Integer.MAX_VALUE;
		for (Object family : families) {
			int score = Math.abs(weightMatcher.getWeight(family) - targetWeight) * 2;
			if (weightMatcher.isItalic(family) != targetItalic) {
				score += 1;
			}
			// The strict comparison keeps the earlier entry on a tie; an empty array leaves best
			// null, which is returned.
			if (best == null || bestScore > score) {
				best = family;
				bestScore = score;
			}
		}
		return best;
	}

	/**
	 * Reads the hidden native_instance field by reflection. Returns 0 for a null typeface or when
	 * the field is missing or inaccessible, and callers take 0 to mean there is no handle.
	 */
	public static long getNativeInstance(Typeface typeface) {
		if (typeface == null) {
			return 0;
		}
		try {
			Field ni = Typeface.class.getDeclaredField("native_instance");
			ni.setAccessible(true);
			return ((Number) ni.get(typeface)).longValue();
		} catch (NoSuchFieldException e) {
			logging.ConsoleLogger.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
		} catch (IllegalAccessException e) {
			logging.ConsoleLogger.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
		}
		return 0;
	}

	/**
	 * Picks the closest entry of the family, loads it through the shared TypefaceCompat
	 * implementation, caches it, then maps its native handle back to the family. Returns null when
	 * the family has no entries or loading fails.
	 */
	public Typeface createTypefaceFromFamily(Context context, fontres.FontFamilyEntry family, Resources resources, int style) {
		adapters.DelegateAdapter matcher = new adapters.DelegateAdapter(this, 9);
		FontEntry best = (FontEntry) findBestMatch(family.entries, style, matcher);
		if (best == null) {
			return null;
		}

		int resId = best.resourceId;
		String path = best.fileName;
		Typeface typeface = graphics.TypefaceCompat.sTypefaceCompatImpl.createTypefaceFromResource(context, resources, resId, path, style);
		// Only successful loads are cached, so a failed resource is tried again on the next call.
		if (typeface != null) {
			// The key is built with 0 plus the style, so the same resource loaded for another
			// style gets its own entry.
			String key = graphics.TypefaceCompat.createResourceUid(resources, resId, path, 0, style);
			graphics.TypefaceCompat.sTypefaceCache.put(key, typeface);
		}
		long nativeInstance = getNativeInstance(typeface);
		// A zero handle is not stored, because every failed lookup would share that key.
		if (nativeInstance != 0) {
			((ConcurrentHashMap) delegate).put(nativeInstance, family);
		}
		return typeface;
	}

	public Typeface createTypefaceFromFonts(Context context, FontInfo[] fonts, int style) {
		// Checked first because findBestMatch returns null for an empty array, and the uri read
		// below would then throw.
		if (fonts.length < 1) {
			return null;
		}

		FontInfo bestFont = findBestFont(style, fonts);
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(bestFont.uri);
			return createTypefaceFromStream(context, is);
		} catch (IOException e) {
			return null;
		} finally {
			files.FileUtils.closeQuietly(is);
		}
	}

	/**
	 * Copies the stream into a temporary file because Typeface.createFromFile needs a path.
	 * Returns null if no temp file is available, the copy fails or creation throws a
	 * RuntimeException.
	 */
	public Typeface createTypefaceFromStream(Context context, InputStream inputStream) {
		Typeface typeface = null;
		File tmpFile = files.FileUtils.getTempFile(context);
		if (tmpFile == null) {
			return null;
		}
		try {
			if (files.FileUtils.copyStreamToFile(tmpFile, inputStream)) {
				typeface = Typeface.createFromFile(tmpFile.getPath());
			}
		} catch (RuntimeException e) {
			// Do nothing and return null.
		} finally {
			// The temp file is deleted on every path, so nothing is left behind after success or
			// failure.
			tmpFile.delete();
		}
		return typeface;
	}

	/**
	 * Same temp-file approach as createTypefaceFromStream, but the bytes come from the resource
	 * with the given id.
	 */
	public Typeface createTypefaceFromResource(Context context, Resources resources, int id, String path, int style) {
		Typeface typeface = null;
		File tmpFile = files.FileUtils.getTempFile(context);
		if (tmpFile == null) {
			return null;
		}
		try {
			if (files.FileUtils.copyResourceToFile(tmpFile, resources, id)) {
				typeface = Typeface.createFromFile(tmpFile.getPath());
			}
		} catch (RuntimeException e) {
			// Do nothing and return null.
		} finally {
			tmpFile.delete();
		}
		return typeface;
	}

	public FontInfo findBestFont(int style, FontInfo[] fonts) {
		// Wraps this holder as type 6 so that its getWeight and isItalic read the FontInfo fields
		// while matching.
		DelegateHolder matcher = new DelegateHolder(this, 6);
		return (FontInfo) findBestMatch(fonts, style, matcher);
	}

	/**
	 * The error is always logged; it is passed on to the dispatcher only when the dispatcher holds
	 * a Handler, and then on that handler's thread.
	 */
	public final void reportAudioSinkError(Exception error) {
		Logger.error("MediaCodecAudioRenderer", "Audio sink error", error);
		j3_2 dispatcher = ((AudioSinkHolder) delegate).eventDispatcher;
		Handler handler = (Handler) dispatcher.c_3;
		if (handler != null) {
			handler.post(new FontLoadTask(dispatcher, error, 0));
		}
	}

	/**
	 * Peeks any run of consecutive ID3 tags at the current position and decodes only the first.
	 * Afterwards the peek position sits just past every tag found, and the read position is not
	 * moved.
	 */
	public final Metadata peekId3Metadata(ExtractorInput input, a0_2 framePredicate) throws IOException {
		Metadata result = null;
		int peekedLength = 0;

		while (true) {
			try {
				// An EOFException while peeking a header ends the scan; an EOFException while
				// peeking a tag body is not caught and reaches the caller.
				input.peekFully(((vellero.ParsableBytes) delegate).data, 0, 10);
			} catch (EOFException e) {
				break;
			}

			((vellero.ParsableBytes) delegate).setPosition(0);
			// 4801587 is the "ID3" tag
			if (((vellero.ParsableBytes) delegate).readUnsignedInt24() != 4801587) {
				break;
			}

			((vellero.ParsableBytes) delegate).skipBytes(3);
			// This is the size of the frames, excluding the ten-byte header. For example, a size
			// of 100 gives a tagLength of 110, and two such tags leave peekedLength at 220.
			int framesLength = ((vellero.ParsableBytes) delegate).readSynchSafeInt();
			int tagLength = framesLength + 10;
			if (result == null) {
				// The whole tag, header included, is handed to the parser, so the ten header bytes
				// already peeked are copied in front of the body.
				byte[] tagData = new byte[tagLength];
				System.arraycopy(((vellero.ParsableBytes) delegate).data, 0, tagData, 0, 10);
				input.peekFully(tagData, 10, framesLength);
				result = (new Id3Parser(framePredicate)).decode(tagData, tagLength);
			} else {
				// Later tags are not decoded, only stepped over, so that the final peek position
				// still accounts for them.
				input.advancePeekPosition(framesLength);
			}

			peekedLength += tagLength;
		}

		// Resetting and then advancing by the summed length leaves the peek position right after
		// the tags, whether or not decoding succeeded.
		input.resetPeekPosition();
		input.advancePeekPosition(peekedLength);
		return result;
	}

	/**
	 * A listener already present by equals is ignored, so repeated calls register it once. The
	 * pair list is changed under its own lock, and registration happens outside that lock.
	 */
	public final void addListener(events.EventListener listener) {
		h1_2 measurement = (h1_2) delegate;
		d1_2 wrapper;
		synchronized (measurement.c) {
			for (int i = 0; i < measurement.c.size(); i++) {
				Pair entry = (Pair) measurement.c.get(i);
				if (listener.equals(entry.first)) {
					return;
				}
			}

			wrapper = new d1_2(listener);
			measurement.c.add(new Pair(listener, wrapper));
		}

		// A direct registration is tried only when f is set. Any of the listed exceptions falls
		// through to handing a task to measurement.b instead.
		if (measurement.f != null) {
			try {
				measurement.f.registerOnMeasurementEventListener(wrapper);
				return;
			} catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
				// falls back to the queued registration below
			}
		}

		measurement.b(new s0_2(measurement, wrapper, 1));
	}

	/**
	 * Reads column 0 as key and column 1 as value from the provider query. A null cursor or zero
	 * rows gives an immutable empty map, and a later row with a repeated key overwrites the
	 * earlier one.
	 */
	public final Object queryToMap() {
		Object result;
		i3_2 provider = (i3_2) delegate;
		Cursor cursor = provider.a.query(provider.b, i3_2.h, null, null, null);
		if (cursor == null) {
			result = Collections.emptyMap();
		} else {
			try {
				int count = cursor.getCount();
				Object map;
				if (count == 0) {
					map = Collections.emptyMap();
				} else {
					// Up to 256 rows go into an ArrayMap; larger results use a HashMap sized to
					// the row count with load factor 1.0, so filling it never resizes.
					if (count <= 256) {
						map = new androidx.collection.ArrayMap(count);
					} else {
						map = new HashMap(count, 1.0F);
					}

					while (cursor.moveToNext()) {
						((Map) map).put(cursor.getString(0), cursor.getString(1));
					}
				}

				result = map;
			} finally {
				// The cursor is closed even if reading a row throws.
				cursor.close();
			}
		}
		return result;
	}

	public final void logEvent(int level, String message, List args, boolean monitored, boolean allowMonitoring) {
		EventSender sender;
		// The level is shifted down by one: 1 is debug, 2 error, 4 verbose and 5 warn, and
		// anything else, 3 included, falls to info. Each branch initializes the tracks before
		// reading a sender from them.
		switch (level - 1) {
		case 0: {
			Tracks tracks = ((SessionManager) ((SessionHolder) delegate).owner).tracks;
			SessionManager.ensureInitialized(tracks);
			sender = tracks.debug;
			break;
		}
		case 1: {
			Tracks tracks = ((SessionManager) ((SessionHolder) delegate).owner).tracks;
			SessionManager.ensureInitialized(tracks);
			// For errors and warnings, monitored takes precedence. allowMonitoring only chooses
			// between the plain sender and the NotMonitored sender when monitored is false.
			if (monitored) {
				sender = tracks.errorMonitored;
			} else if (!allowMonitoring) {
				sender = tracks.errorNotMonitored;
			} else {
				sender = tracks.error;
			}
			break;
		}
		case 3: {
			Tracks tracks = ((SessionManager) ((SessionHolder) delegate).owner).tracks;
			SessionManager.ensureInitialized(tracks);
			sender = tracks.verbose;
			break;
		}
		case 4: {
			Tracks tracks = ((SessionManager) ((SessionHolder) delegate).owner).tracks;
			SessionManager.ensureInitialized(tracks);
			if (monitored) {
				sender = tracks.warnMonitored;
			} else if (!allowMonitoring) {
				sender = tracks.warnNotMonitored;
			} else {
				sender = tracks.warn;
			}
			break;
		}
		default: {
			Tracks tracks = ((SessionManager) ((SessionHolder) delegate).owner).tracks;
			SessionManager.ensureInitialized(tracks);
			sender = tracks.info;
		}
		}

		// One to three arguments are passed through, with the message first in the three-argument
		// call. With none, or more than three, only the message is logged and the arguments are
		// dropped.
		switch (args.size()) {
		case 1:
			sender.logWithOneArg(args.get(0), message);
			break;
		case 2:
			sender.logWithTwoArgs(args.get(0), args.get(1), message);
			break;
		case 3:
			sender.logWithThreeArgs(message, args.get(0), args.get(1), args.get(2));
			break;
		default:
			sender.log(message);
		}
	}

	@Override
	public final void maybeThrowError() {
		try {
			((DashMediaSource) delegate).maybeThrowSourceInfoRefreshError();
		} catch (Throwable thrown) {
			// Using rethrow lets checked exceptions from the refresh leave this method unchanged,
			// even though it declares none.
			throw rethrow(thrown);
		}
	}

	@Override
	public final void seekTo(long positionUs) {
		// Every child source is seeked to the same position; an empty array does nothing.
		MediaSource2[] mediaSources = (MediaSource2[]) delegate;
		for (MediaSource2 mediaSource : mediaSources) {
			mediaSource.seekTo(positionUs);
		}
	}

	@Override
	public final boolean isLoading() {
		// True as soon as any child reports loading; an empty array gives false.
		MediaSource2[] mediaSources = (MediaSource2[]) delegate;
		for (MediaSource2 mediaSource : mediaSources) {
			if (mediaSource.isLoading()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final long getNextLoadPositionUs() {
		// Children that report Long.MIN_VALUE, meaning nothing more to load, are skipped. For
		// children at 5000, MIN_VALUE and 3000 the result is 3000; if all are skipped or the array
		// is empty, MIN_VALUE is returned.
		long nextLoadPositionUs = Long.MAX_VALUE;
		MediaSource2[] mediaSources = (MediaSource2[]) delegate;
		for (MediaSource2 mediaSource : mediaSources) {
			long mediaSourceNextLoadPositionUs = mediaSource.getNextLoadPositionUs();
			if (mediaSourceNextLoadPositionUs != Long.MIN_VALUE) {
				nextLoadPositionUs = Math.min(nextLoadPositionUs, mediaSourceNextLoadPositionUs);
			}
		}
		return (nextLoadPositionUs != Long.MAX_VALUE) ? nextLoadPositionUs : Long.MIN_VALUE;
	}

	@Override
	public final long getBufferedPositionUs() {
		// Same minimum rule as getNextLoadPositionUs, applied to buffered positions.
		long bufferedPositionUs = Long.MAX_VALUE;
		MediaSource2[] mediaSources = (MediaSource2[]) delegate;
		for (MediaSource2 mediaSource : mediaSources) {
			long mediaSourceBufferedPositionUs = mediaSource.getBufferedPositionUs();
			if (mediaSourceBufferedPositionUs != Long.MIN_VALUE) {
				bufferedPositionUs = Math.min(bufferedPositionUs, mediaSourceBufferedPositionUs);
			}
		}
		return (bufferedPositionUs != Long.MAX_VALUE) ? bufferedPositionUs : Long.MIN_VALUE;
	}

	@Override
	public final boolean continueLoading(long positionUs) {
		boolean continueLoading = false;
		// Repeats rounds until no child makes progress or every child is finished. Each round the
		// overall minimum is computed again.
		while (true) {
			long nextLoadPositionUs = getNextLoadPositionUs();
			if (nextLoadPositionUs == Long.MIN_VALUE) {
				break;
			}
			boolean positionChanged = false;
			MediaSource2[] mediaSources = (MediaSource2[]) delegate;
			for (MediaSource2 mediaSource : mediaSources) {
				long mediaSourceNextLoadPositionUs = mediaSource.getNextLoadPositionUs();
				// A child loads if it is at the overall minimum or at or behind positionUs. With
				// positionUs 4000 and children at 3000, 3500 and 6000, the first two load and the
				// third waits.
				boolean isLoadingSource = mediaSourceNextLoadPositionUs == nextLoadPositionUs
						|| (mediaSourceNextLoadPositionUs != Long.MIN_VALUE
								&& mediaSourceNextLoadPositionUs <= positionUs);
				if (isLoadingSource) {
					positionChanged |= mediaSource.continueLoading(positionUs);
				}
			}
			// True if any round made progress, even when the final round made none.
			continueLoading |= positionChanged;
			if (!positionChanged) {
				break;
			}
		}
		return continueLoading;
	}

	@Override
	public final ContentInfo getContentInfo() {
		return (ContentInfo) delegate;
	}

	@Override
	public final ClipData getClip2() {
		return ((ContentInfo) delegate).getClip();
	}

	@Override
	public final int getFlags2() {
		return ((ContentInfo) delegate).getFlags();
	}

	@Override
	public final int getSource() {
		return ((ContentInfo) delegate).getSource();
	}

	@Override
	public final String toString() {
		switch (type) {
			case 8:
				return "ContentInfoCompat{" + ((ContentInfo) delegate) + "}";
			default:
				return super.toString();
		}
	}

	@Override
	public final void reportError(String url, int responseCode, Throwable error, byte[] body, Map headers) {
		((ErrorReporter) delegate).onResponse(url, responseCode, error, body, headers);
	}

	@Override
	public final void onSuccess(Object unused) {
		((CountDownLatch) delegate).countDown();
	}

	@Override
	public final void onError(Exception e) {
		((CountDownLatch) delegate).countDown();
	}

	@Override
	public final void signalDone() {
		((CountDownLatch) delegate).countDown();
	}

	@Override
	public final void notifyConnected() {
		((api.ConnectionCallbacks) delegate).onConnected(null);
	}

	@Override
	public final void onConnectionSuspended(int cause) {
		((api.ConnectionCallbacks) delegate).onConnectionSuspended(cause);
	}

	@Override
	public final void onMenuChanged(MenuBuilder menu) {
		// Forwards only when the menu view has a callback in I; otherwise the change is dropped.
		MenuHelper callback = ((ActionMenuView) delegate).I;
		if (callback != null) {
			callback.onMenuChanged(menu);
		}
	}

	@Override
	public final boolean onToolbarMenuItemClick(MenuBuilder menu, MenuItem item) {
		ActionMenuView this_delegate = ((ActionMenuView) delegate);
		ToolbarListener listener = this_delegate.N;
		if (listener != null) {
			DelegateHolder holder = (DelegateHolder) this_delegate.N;
			Toolbar toolbar = ((Toolbar) holder.delegate);
			if (toolbar.T.L(item)) {
				return true;
			}

			ActionView clickListener = ((Toolbar) holder.delegate).V;
			if (clickListener == null || !((ToolbarMenuItemDispatcher) clickListener).owner.windowCallback.onMenuItemSelected(0, item)) {
				return false;
			}

			return true;
		}

		return false;
	}

	@Override
	public final boolean advancePage(View view) {
		ViewPager2 pager = (ViewPager2) view;
		PagerHolder holder = (PagerHolder) delegate;
		int nextItem = pager.getCurrentItem() + 1;
		ViewPager2 pagerView = holder.viewPager;
		if (pagerView.isUserInputEnabled()) {
			pagerView.setCurrentItem(nextItem, true);
		}
		return true;
	}

	/**
	 * Does nothing when the insets equal the stored A. Otherwise it stores them, sets B from
	 * whether the top system inset is positive, draws only when that holds or a background exists,
	 * and requests a layout. The insets are returned unchanged.
	 */
	@Override
	public final WindowInsetsWrapper onApplyWindowInsets(View v, WindowInsetsWrapper insets) {
		CoordinatorLayout coordinatorLayout = (CoordinatorLayout) delegate;

		if (!ObjectsCompat.equals(coordinatorLayout.A, insets)) {
			coordinatorLayout.A = insets;
			boolean z = insets.getSystemWindowInsetTop() > 0;
			coordinatorLayout.B = z;
			coordinatorLayout.setWillNotDraw(!z && coordinatorLayout.getBackground() == null);

			WindowInsetsCompat windowInsetsCompat = insets.impl;
			if (!windowInsetsCompat.isConsumed()) {
				int childCount = coordinatorLayout.getChildCount();
				int i = 0;
				while (i < childCount) {
					View childAt = coordinatorLayout.getChildAt(i);
					WeakHashMap weakHashMap = ViewCompatCache.cache;
					if (ViewCompat.getFitsSystemWindows(childAt) && ((LayoutParams) childAt.getLayoutParams()).getBehavior() != null && windowInsetsCompat.isConsumed()) {
						break;
					}
					i++;
				}
			}
			coordinatorLayout.requestLayout();
		}
		return insets;
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Because T is erased, the cast is not checked at run time and the original throwable
		// propagates as is; the return type lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
