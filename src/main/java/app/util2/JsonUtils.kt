/*
 * Gathers standalone helpers: a compact open-hash table whose buckets sit in a byte, short or int
 * array, JSON conversions and optional-field readers, numeric casts and capacity math, set
 * equality and hashing, filtered-set and union builders, component builders and a single-thread
 * executor tied to JVM shutdown. The hash helpers work together: createHashTable picks the bucket
 * array width, readTableEntry and writeTableEntry hide that width, and remove walks chains in
 * links. Each link packs the hash bits above the mask with the next index plus one below it. Most
 * other functions share no state and can be called in any order.
 */
package app.util2

import android.content.Context
import app.core2.Predicate
import app.util.StringBuilders
import checks.Checks
import com.google.android.exoplayer2.trackselection.k_2
import com.google.android.exoplayer2.y_2
import components.Component
import components.Dependency
import executors.ShutdownHookRunnable
import net.ObjectHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import predicates.CompositeFilter
import predicates.Filter
import primitives.ArraySubList
import threads.NamedThreadFactory
import versions.VersionFactory
import versions.VersionInfo
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.SortedSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Unlinks the first entry matching key (and value, when values is non-null) from its bucket chain
 * and returns its index, or -1 if absent. Clearing keys and values at that index is left to the
 * caller. Buckets and links store an index plus one, so 0 marks an empty bucket or the end of a
 * chain.
 */
fun remove(key: Any?, value: Any?, mask: Int, table: Any?, links: IntArray, keys: Array<Any?>, values: Array<Any?>?): Int {
    val h: Int = ObjectHelper.smearedHash(key)
    val tableIndex: Int = h and mask
    var next: Int = readTableEntry(tableIndex, table)
    if (next == 0) {
        return -1
    }
    // Each link keeps the hash bits outside the mask, so entries with a different prefix are
    // skipped before equals is called.
    val hashPrefix: Int = h and mask.inv()
    var lastEntryIndex = -1
    var entryIndex: Int
    do {
        entryIndex = next - 1
        val entry: Int = links[entryIndex]
        if (entry and mask.inv() == hashPrefix && ObjectHelper.equal(key, keys.get(entryIndex))) {
            if (values == null || ObjectHelper.equal(value, values.get(entryIndex))) {
                // The removed entry's successor, spliced into either the bucket head or the
                // previous link.
                val newNext: Int = entry and mask
                if (lastEntryIndex == -1) {
                    // we need to update the root link
                    writeTableEntry(tableIndex, table, newNext)
                } else {
                    // we need to update the previous link
                    links[lastEntryIndex] = maskedSelect(links[lastEntryIndex], newNext, mask)
                }
                return entryIndex
            }
        }
        // Advance: the low bits of the link hold the next index plus one.
        next = entry and mask
        lastEntryIndex = entryIndex
    } while (next != 0)
    return -1
}

/**
 * Clamps rather than truncates: 3_000_000_000L gives Int.MAX_VALUE, where toInt() would wrap to a
 * negative value.
 */
fun saturatedCast(value: Long): Int {
    return if (value > Int.MAX_VALUE) {
        Int.MAX_VALUE
    } else if (value < Int.MIN_VALUE) {
        Int.MIN_VALUE
    } else {
        value.toInt()
    }
}

/**
 * Byte and short entries are masked so they read as unsigned, up to 255 and 65535. Any other table
 * must be an IntArray, or the cast throws.
 */
fun readTableEntry(tableIndex: Int, table: Any?): Int {
    return if (table is ByteArray) {
        table[tableIndex].toInt() and 0xFF
    } else if (table is ShortArray) {
        table[tableIndex].toInt() and 0xFFFF
    } else {
        (table as IntArray)[tableIndex]
    }
}

/**
 * Narrows entryIndex to the array's width, so only the low 8 or 16 bits are kept for the smaller
 * arrays.
 */
fun writeTableEntry(tableIndex: Int, table: Any?, entryIndex: Int) {
    if (table is ByteArray) {
        table[tableIndex] = entryIndex.toByte()
    } else if (table is ShortArray) {
        table[tableIndex] = entryIndex.toShort()
    } else {
        (table as IntArray)[tableIndex] = entryIndex
    }
}

/**
 * ArraySubList inputs are copied straight from their backing range. Other collections are unboxed
 * element by element, so a null or non-Number element throws.
 */
fun toIntArray(collection: Collection<*>): IntArray {
    if (collection is ArraySubList) {
        val root: ArraySubList = collection
        val start: Int = root.start
        val end: Int = root.end
        return Arrays.copyOfRange(root.array, start, end)
    }
    val boxedArray: Array<Any?> = collection.toTypedArray()
    val len = boxedArray.size
    val array = IntArray(len)
    for (i in 0 until len) {
        array[i] = (boxedArray[i] as Number).toInt()
    }
    return array
}

/**
 * Unlike toStringList, elements that are not String instances are dropped silently, so the result
 * can be shorter than the array.
 */
fun toStringListSafe(jsonArray: JSONArray): ArrayList<String> {
    val stringList = ArrayList<String>()
    for (i in 0 until jsonArray.length()) {
        try {
            val string: String = jsonArray.get(i) as String
            stringList.add(string)
        } catch (e: JSONException) {
        } catch (e: ClassCastException) {
        /* Skip cases where the element is not a string. */        }
    }
    return stringList
}

fun toJsonArray(list: List<*>): JSONArray {
    val jsonArray = JSONArray()
    val iterator = list.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        jsonArray.put(item)
    }
    return jsonArray
}

/**
 * Any JSONException from getString is not caught here and ends the whole conversion, unlike
 * toStringListSafe.
 */
fun toStringList(jsonArray: JSONArray): ArrayList<String> {
    val stringList = ArrayList<String>()
    for (i in 0 until jsonArray.length()) {
        stringList.add(jsonArray.getString(i))
    }
    return stringList
}

/**
 * Builds one worker thread with an unbounded queue and wraps it so its settings cannot be changed
 * through the returned reference. It then registers a JVM shutdown hook that receives the executor
 * and a seconds time unit. DiscardPolicy drops rejected tasks silently, such as those submitted
 * after shutdown.
 */
fun createShutdownExecutor(executorName: String): ExecutorService {
    val threadCount: AtomicLong = AtomicLong(1)
    val namedThreadFactory = NamedThreadFactory(executorName, threadCount)
    val discardPolicy: ThreadPoolExecutor.DiscardPolicy = ThreadPoolExecutor.DiscardPolicy()
    val executor: ExecutorService =
        Executors.unconfigurableExecutorService(ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>(), namedThreadFactory, discardPolicy))
    val timeUnit: TimeUnit = TimeUnit.SECONDS
    Runtime.getRuntime().addShutdownHook(Thread(ShutdownHookRunnable(executorName, executor, timeUnit), "Crashlytics Shutdown Hook for $executorName"))
    return executor
}

/**
 * Sizes a hash container so expectedSize entries fit under a 0.75 load factor. Sizes 0–2 get
 * expectedSize + 1. For example, 12 gives (12 / 0.75 + 1).toInt() = 17. From 2^30 upward the
 * result saturates at Int.MAX_VALUE. Negative input takes the first branch and goes through
 * checkNonnegative.
 */
fun hashCapacity(expectedSize: Int): Int {
    if (expectedSize < 3) {
        Checks.checkNonnegative(expectedSize, "expectedSize")
        return expectedSize + 1
    }
    if (expectedSize < 1 shl Int.SIZE_BITS - 2) {
        return (expectedSize / 0.75f + 1.0f).toInt()
    }
    // any large value
    return Int.MAX_VALUE
}

/**
 * Checks only the first length slots. The message carries the index of the first null found.
 */
fun checkNotNullElements(length: Int, elements: Array<Any?>) {
    var i = 0
    while (i < length) {
        if (elements.get(i) == null) {
            throw NullPointerException(StringBuilders.concatWithCapacity(20, "at index ", i))
        }
        i++
    }
}

/**
 * Casts [value] to an Int, failing if it does not fit.
 */
fun checkedToInt(value: Long): Int {
    val iv = value.toInt()
    // The round trip detects truncation: 2^31 converts to Int.MIN_VALUE, which no longer equals
    // the original Long.
    Checks.checkArgument(value, "Out of range: %s", iv.toLong() == value)
    return iv
}

/**
 * Clamps size into [minSize, 1073741823]. For example, size 5 with minSize 8 gives 8. A minSize
 * above the bound is rejected first.
 */
fun clampSize(size: Int, minSize: Int): Int {
    if (minSize > 1073741823) {
        throw IllegalArgumentException(ObjectHelper.lenientFormat("min (%s) must be less than or equal to max (%s)", minSize, 1073741823))
    }
    return Math.min(Math.max(size, minSize), 1073741823)
}

/**
 * Wraps the name and version in one VersionInfo, which the component's factory captures.
 */
fun createComponent(libraryName: String?, libraryVersion: String?): Component {
    val info = VersionInfo(libraryName, libraryVersion)
    val builder = Component.builder(VersionInfo::class.java)
    builder.type = 1
    builder.factory = y_2(info, 0)
    return builder.build()
}

/**
 * Picks the narrowest array for tableSize buckets. Up to 256 gives a ByteArray, up to 65536 a
 * ShortArray, and anything larger an IntArray; 1024, for example, gives a ShortArray. A power of
 * two makes tableSize - 1 an all-ones mask, the form remove applies with and.
 */
fun createHashTable(tableSize: Int): Any? {
    if (tableSize < 2 || tableSize > 1 shl Int.SIZE_BITS - 2 || Integer.highestOneBit(tableSize) != tableSize) {
        throw IllegalArgumentException(StringBuilders.concatWithCapacity(52, "must be power of 2 between 2^1 and 2^30: ", tableSize))
    }
    return if (tableSize <= 1 shl Byte.SIZE_BITS) {
        ByteArray(tableSize)
    } else if (tableSize <= 1 shl Short.SIZE_BITS) {
        ShortArray(tableSize)
    } else {
        IntArray(tableSize)
    }
}

/**
 * Compares entry sets, so two Maps of different classes with the same mappings are equal.
 */
fun mapEquals(_this: Map<*, *>, `object`: Any?): Boolean {
    if (_this === `object`) {
        return true
    } else if (`object` is Map<*, *>) {
        return _this.entries == `object`.entries
    }
    return false
}

/**
 * Equal sizes plus one-way containsAll imply equal sets. If containsAll throws on a null or
 * wrong-typed element, the sets count as not equal instead of the exception propagating.
 */
fun setEquals(_this: Set<*>, `object`: Any?): Boolean {
    if (_this === `object`) {
        return true
    } else if (`object` is Set<*>) {
        return try {
            _this.size == `object`.size && _this.containsAll(`object`)
        } catch (ignored: NullPointerException) {
            false
        } catch (ignored: ClassCastException) {
            false
        }
    }
    return false
}

/**
 * Sorted inputs keep their ordering by being wrapped in FilteredSortedSet. Filtering an already
 * filtered set does not stack wrappers: the old and new predicates are combined in a
 * CompositeFilter over the original unfiltered set.
 */
fun filterSet(unfiltered: Set<*>, predicate: Predicate): FilteredSet {
    return if (unfiltered is SortedSet<*>) {
        val sortedSet: SortedSet<*> = unfiltered
        if (sortedSet is FilteredSet) {
            val existingFilter: Filter = sortedSet.predicate
            FilteredSortedSet(sortedSet.unfiltered as SortedSet<*>, CompositeFilter(listOf(existingFilter, predicate)))
        } else {
            FilteredSortedSet(Objects.requireNonNull(sortedSet), predicate)
        }
    } else {
        if (unfiltered is FilteredSet) {
            val existingFilter: Filter = unfiltered.predicate
            FilteredSet(unfiltered.unfiltered as Set<*>, CompositeFilter(listOf(existingFilter, predicate)))
        } else {
            FilteredSet(Objects.requireNonNull(unfiltered), predicate)
        }
    }
}

/**
 * Unlike createComponent, this declares a dependency on Context and leaves building the
 * VersionInfo to VersionFactory.
 */
fun createSelectorComponent(libraryName: String?, extractor: k_2?): Component {
    val builder = Component.builder(VersionInfo::class.java)
    builder.type = 1
    builder.add(Dependency(1, 0, Context::class.java))
    builder.factory = VersionFactory(libraryName, extractor)
    return builder.build()
}

/**
 * The opt*OrNull readers return null only for an absent key. A present key whose value cannot be
 * converted yields the opt method's default instead of null.
 */
fun optBooleanOrNull(key: String, jsonObject: JSONObject): Boolean? {
    return if (jsonObject.has(key)) jsonObject.optBoolean(key) else null
}

fun optDoubleOrNull(key: String, jsonObject: JSONObject): Double? {
    return if (jsonObject.has(key)) jsonObject.optDouble(key) else null
}

/**
 * Returns null for an absent key and also for any value that is not a Float, Double, Int or
 * BigDecimal, such as a String or Long.
 */
fun optFloatOrNull(key: String, jsonObject: JSONObject): Float? {
    var valueFloat: Float? = null
    if (jsonObject.has(key)) {
        val any: Any = jsonObject.get(key)
        if (any is Float) {
            valueFloat = any
        } else if (any is Double) {
            valueFloat = any.toFloat()
        } else if (any is Int) {
            valueFloat = any.toFloat()
        } else if (any is BigDecimal) {
            valueFloat = any.toFloat()
        }
    }
    return valueFloat
}

fun optIntOrNull(key: String, jsonObject: JSONObject): Int? {
    return if (jsonObject.has(key)) jsonObject.optInt(key) else null
}

fun optLongOrNull(key: String, jsonObject: JSONObject): Long? {
    return if (jsonObject.has(key)) jsonObject.optLong(key) else null
}

fun optStringOrNull(key: String, jsonObject: JSONObject): String? {
    return if (jsonObject.has(key)) jsonObject.optString(key) else null
}

/**
 * Folds the high 32 bits onto the low 32 with xor, as Long.hashCode does; 1L shl 32 hashes to 1.
 */
fun hashLong(value: Long): Int {
    return (value xor (value ushr Int.SIZE_BITS)).toInt()
}

/**
 * Sums element hashes, counting nulls as 0. This is the java.util.Set.hashCode formula, so the
 * result agrees with standard sets holding equal elements; overflow wraps.
 */
fun setHashCode(s: Set<*>): Int {
    var hashCode = 0
    for (o in s) {
        hashCode += o?.hashCode() ?: 0
    }
    return hashCode
}

/**
 * Searches the half-open range [start, end) and returns the first match, or -1.
 */
fun indexOf(array: IntArray, target: Int, start: Int, end: Int): Int {
    for (i in start until end) {
        if (array[i] == target) {
            return i
        }
    }
    return -1
}

/**
 * Null arguments fail at this call, with the argument name as the message.
 */
fun union(set1: SetSource?, set2: SetSource?): SetView {
    if (set1 == null) {
        throw NullPointerException("set1")
    }
    if (set2 == null) {
        throw NullPointerException("set2")
    }
    return SetView(set1, set2)
}

/**
 * Takes the bits inside mask from selection and the rest from selector. For example, mask 0xFF,
 * selector 0x1234 and selection 0x56 give 0x1256. remove uses this to replace a link's next index
 * while keeping its hash prefix.
 */
fun maskedSelect(selector: Int, selection: Int, mask: Int): Int {
    return selection and mask or (selector and mask.inv())
}

fun newArrayList(vararg elements: Any?): ArrayList<Any?> {
    val capacity = elements.size
    Checks.checkNonnegative(capacity, "arraySize")
    // Reserves 5 extra slots plus a tenth of the count; 20 elements give capacity 27.
    val list: ArrayList<Any?> = ArrayList<Any?>(saturatedCast(capacity.toLong() + 5L + (capacity / 10).toLong()))
    Collections.addAll(list, *elements)
    return list
}

/**
 * Skips null values so callers can pass optional fields without checks. A null key is still
 * stored.
 */
fun putIfNotNull(map: HashMap<String?, Any>, key: String?, value: Any?) {
    if (value != null) {
        map.put(key, value)
    }
}

/**
 * A null value never reaches put, so any existing mapping for key stays as it is.
 */
fun JSONObject.putJsonIfNotNull(key: String, value: Any?) {
    if (value != null) {
        this.put(key, value)
    }
}

/**
 * Swallows the JSONException from put, for example for a null key or a non-finite double, so the
 * object is left without that mapping.
 */
fun JSONObject.putQuietly(key: String?, value: Any?) {
    try {
        this.put(key, value)
    } catch (ignored: JSONException) {
    }
}
