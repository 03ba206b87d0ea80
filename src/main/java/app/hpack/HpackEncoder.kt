package app.hpack

import md.Buffer
import md.ByteString
import java.util.Arrays

class HpackEncoder(val sink: Buffer) {
  var dynamicTable = arrayOfNulls<Header>(8)
  // Array is populated back to front, so new entries always have lowest index.
  var head = dynamicTable.size - 1
  var entryCount = 0
  var dynamicTableSize = 0
  var maxDynamicTableSize = 4096
  var smallestPendingSize = Integer.MAX_VALUE
  var pendingSizeUpdate = false

  /**
   * Drops the oldest entries, which sit at the end of the array, until at least bytesToRecover
   * bytes are freed. The survivors then shift right so they stay contiguous just after head.
   */
  fun evict(bytesToRecover: Int) {
    if (bytesToRecover <= 0) return
    var bytesToEvict = bytesToRecover
    var entriesToEvict = 0
    var i = dynamicTable.size - 1

    while (i >= head && bytesToEvict > 0) {
      val header = dynamicTable[i]!!
      bytesToEvict -= header.hpackSize
      dynamicTableSize -= header.hpackSize
      entryCount--
      entriesToEvict++
      i--
    }

    // Moves the entryCount surviving entries up by entriesToEvict slots. The vacated front slots
    // are cleared next.
    System.arraycopy(
      dynamicTable,
      head + 1,
      dynamicTable,
      head + 1 + entriesToEvict,
      entryCount,
    )

    Arrays.fill(dynamicTable, head + 1, head + 1 + entriesToEvict, null)

    head += entriesToEvict
  }

  fun insert(header: Header) {
    val headerSize = header.hpackSize

    // An entry larger than the whole table empties the table and is not stored itself.
    if (headerSize > maxDynamicTableSize) {
      Arrays.fill(dynamicTable, null)
      head = dynamicTable.size - 1
      entryCount = 0
      dynamicTableSize = 0
      return
    }

    val bytesToRecover = dynamicTableSize + headerSize - maxDynamicTableSize
    evict(bytesToRecover)

    // On growth the old entries fill the upper half of the doubled array, so the oldest stays at
    // the end. Head moves to the slot just below them.
    if (entryCount + 1 > dynamicTable.size) {
      val doubled = arrayOfNulls<Header>(dynamicTable.size * 2)
      System.arraycopy(dynamicTable, 0, doubled, dynamicTable.size, dynamicTable.size)
      head = dynamicTable.size - 1
      dynamicTable = doubled
    }
    dynamicTable[head--] = header
    entryCount++
    dynamicTableSize += headerSize
  }

  fun writeString(byteString: ByteString) {
    var huffmanCost = 0L
    run {
      var i = 0
      while (i < byteString.size()) {
        huffmanCost += Huffman.lengths[(byteString.getByte(i).toInt() and 0xff)]
        i++
      }
    }
    // Use the shortest of huffman encoded length vs the raw length.
    val huffmanBytes = ((huffmanCost + 7) shr 3).toInt()
    if (huffmanBytes < byteString.size()) {
      val huffman = Buffer()
      var bits = 0L
      var mark = 0
      // Update bits and emit bytes as needed
      var i = 0
      while (i < byteString.size()) {
        val b = byteString.getByte(i).toInt() and 0xff
        val code = Huffman.codes[b]
        val len = Huffman.lengths[b]
        bits = (bits shl len.toInt())
        bits = (bits or code.toLong())
        mark += len
        while (mark >= 8) {
          mark -= 8
          huffman.writeByte((bits shr mark).toInt())
        }
        i++
      }
      // Pads the last byte with 1 bits, the high bits of the Huffman EOS code.
      if (mark > 0) {
        bits = (bits shl (8 - mark))
        bits = (bits or (0xffL ushr mark))
        huffman.writeByte(bits.toInt())
      }
      val encoded = huffman.readByteString(huffman.size)
      // High bit 0x80 in the length prefix flags Huffman encoding; 0x00 means raw bytes.
      writeInteger(encoded.size(), 0x7f, 0x80)
      encoded.write(sink, encoded.size())
    } else {
      writeInteger(byteString.size(), 0x7f, 0x00)
      byteString.write(sink, byteString.size())
    }
  }

  /** This does not use "never indexed" semantics for sensitive headers.  */
  fun writeHeaders(headerBlock: ArrayList<Header>) {
    // Table size updates must come before the first header. If the size dropped below the current
    // max in between, the smallest is sent first so the decoder evicts down to it.
    if (pendingSizeUpdate) {
      if (smallestPendingSize < maxDynamicTableSize) {
        writeInteger(smallestPendingSize, 0x1f, 0x20)
      }
      pendingSizeUpdate = false
      smallestPendingSize = Integer.MAX_VALUE
      writeInteger(maxDynamicTableSize, 0x1f, 0x20)
    }
    for (j in 0 until headerBlock.size) {
      val header = headerBlock[j]
      val name = header.name.toAsciiLowercase()
      val value = header.value
      var headerIndex = -1
      var headerNameIndex = -1

      val staticIndex = StaticTable.nameToFirstIndex[name]
      if (staticIndex != null) {
        headerNameIndex = staticIndex + 1
        // headerNameIndex is 1-based, so headers[staticIndex] and headers[headerNameIndex] are the
        // two entries of the pair.
        if (headerNameIndex > 1 && headerNameIndex < 8) {
          // Only search a subset of the static header table: the entries checked here come in
          // adjacent pairs, starting at the first index of the pair.
          if (util.Bytes.areEqual(StaticTable.headers[staticIndex].value, value)) {
            headerIndex = headerNameIndex
          } else if (util.Bytes.areEqual(StaticTable.headers[headerNameIndex].value, value)) {
            headerIndex = headerNameIndex + 1
          }
        }
      }

      // This initial probe searches from head+1 instead of head because head always points
      // to an empty entry and we don't want to record it as a header name match.
      if (headerIndex == -1) {
        var d = head + 1
        while (d < dynamicTable.size) {
          if (util.Bytes.areEqual(dynamicTable[d]!!.name, name)) {
            if (util.Bytes.areEqual(dynamicTable[d]!!.value, value)) {
              // The newest dynamic entry, at head + 1, maps to StaticTable.headers.size + 1. Older
              // entries count up from there.
              headerIndex = d - head + StaticTable.headers.size
              break
            } else if (headerNameIndex == -1) {
              headerNameIndex = d - head + StaticTable.headers.size
            }
          }
          d++
        }
      }

      if (headerIndex != -1) {
        // Indexed Header Field.
        writeInteger(headerIndex, 0x7f, 0x80)
      } else if (headerNameIndex == -1) {
        // New Name.
        sink.writeByte(0x40)
        writeString(name)
        writeString(value)
        insert(header)
      } else {
        val nameIsPseudo = name.startsWith(Header.pseudoPrefix, Header.pseudoPrefix.size())
        if (nameIsPseudo && Header.responseStatus != name) {
          // Literal Header Field without Indexing -- Indexed Name.
          writeInteger(headerNameIndex, 0x0f, 0x00)
          writeString(value)
        } else {
          // Literal Header Field with Incremental Indexing -- Indexed Name.
          writeInteger(headerNameIndex, 0x3f, 0x40)
          writeString(value)
          insert(header)
        }
      }
    }
  }

  /** Write an HPACK integer with a given prefix and high bits.  */
  fun writeInteger(i: Int, prefixMask: Int, bits: Int) {
    // Example with prefixMask 0x1f: 1337 writes bits or 0x1f, then the remainder 1306 as 0x9a and
    // 0x0a, low 7 bits first.
    if (i < prefixMask) {
      sink.writeByte(bits or i) // Fits in a single byte.
      return
    }

    sink.writeByte(bits or prefixMask) // Multi byte.
    var value = i - prefixMask
    while (value >= 0x80) {
      sink.writeByte(0x80 or (value and 0x7f))
      value = value ushr 7
    }
    sink.writeByte(value)
  }
}
