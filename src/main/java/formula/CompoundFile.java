/*
 * Reads and writes compound files: a 512-byte header, a FAT that maps each sector to the next one
 * in its chain, an optional mini FAT for 64-byte mini sectors, and a directory of 128-byte entries
 * linked into trees by left, right and child indexes. Reading starts with the header, then
 * collects the FAT sector numbers from the header table and the DIFAT chain, then loads the FAT
 * sectors, the mini FAT and the directory. From there it either copies one stream found by path or
 * loads every entry into a LookupTable2 of nodes. Writing runs the other way: sector counts are
 * computed from the node list, a header is built, and the data, mini FAT, DIFAT, FAT and directory
 * sectors are written in that fixed order. The count helpers must therefore agree exactly with the
 * order the writers use.
 */
package formula;

public final class CompoundFile extends DocumentLayoutHelper {
/**
 * When true, streams under 4096 bytes go to the mini stream. The write-side counters, chain
 * builders and writers all consult it, so they must see the same value while one file is written.
 */
private static boolean miniStreamEnabled = true;

public static StringValue decodeUnicodeName(byte[] bytes, int offset, int bytesLength) {
  // Each character takes two bytes, so a 64-byte field holds at most 32 characters. The loop stops
  // at the first NUL, so the decoded text leaves out the terminator and anything after it.
  int charCount = bytesLength / 2;
  int count = 0;
  int pos = offset;
  // Count UTF-16LE characters up to the first NUL.
  while (count < charCount) {
    // The two bytes are combined little-endian: low byte first, then the high byte shifted left by
    // 8.
    char c =
        (char) ((bytes[pos] & 0xFF)
            | ((bytes[pos + 1] & 0xFF) << 8));
    if (c == 0) {
      break;
    }
    pos += 2;
    count += 1;
  }
  // count << 1 turns the character count back into a byte length, e.g. 5 characters give 10 bytes.
  return CurrencyData.createFromBytesWithEncoding(bytes, offset, count << 1, TextEncoding.NSUnicodeStringEncoding);
}

// Accepts the two known header signatures; the second one sets the flag.
private static boolean checkHeaderSignature(BlockState header, FlagHolder flag) {
  boolean result = true;
  if (header.buffer[0] == (byte) 0xd0 && header.buffer[1] == (byte) 0xcf
      && header.buffer[2] == 0x11 && header.buffer[3] == (byte) 0xe0
      && header.buffer[4] == (byte) 0xa1 && header.buffer[5] == (byte) 0xb1
      && header.buffer[6] == 0x1a && header.buffer[7] == (byte) 0xe1) {
    flag.enabled = false;
  } else if (header.buffer[0] == 0x0e && header.buffer[1] == 0x11
      && header.buffer[2] == (byte) 0xfc && header.buffer[3] == 0x0d
      && header.buffer[4] == (byte) 0xd0 && header.buffer[5] == (byte) 0xcf
      && header.buffer[6] == 0x11 && header.buffer[7] == (byte) 0xe0) {
    flag.enabled = true;
  } else {
    // Any other first 8 bytes reject the input.
    result = false;
  }
  return result;
}

private static boolean readHeader(DataReader reader, BlockState header) {
  try {
    boolean ok;
    // The 8-byte signature is read and checked first, so input that does not match returns false
    // without reading the rest of the header.
    ok = CurrencyData.readFixedBytes(reader, header.buffer, 0, 8, true);
    FlagHolder flag = new FlagHolder(false);
    if (ok) {
      if (!checkHeaderSignature(header, flag)) {
        ok = false;
      }
    }
    if (!ok) {
      return false;
    }
    CharValue ch = new CharValue('\0');
    IntHolder2 ref = new IntHolder2(0);
    // The remaining fields are read strictly in file order. Through the ok && chain, every later
    // read is skipped once one read fails.
    ok = ok && header.block.readStream(reader);
    ok = ok && CurrencyData.readCharInto(reader, ch, false);
    header.charA = ch.value;
    ok = ok && CurrencyData.readCharInto(reader, ch, false);
    header.charB = ch.value;
    ok = ok && CurrencyData.readCharInto(reader, ch, false);
    header.charC = ch.value;
    ok = ok && CurrencyData.readCharInto(reader, ch, false);
    header.charD = ch.value;
    ok = ok && CurrencyData.readCharInto(reader, ch, false);
    header.charE = ch.value;
    ok = ok && CurrencyData.readCharInto(reader, ch, false);
    header.charF = ch.value;
    ok = ok && CurrencyData.readIntInto(reader, ref);
    header.intA = ref.value;
    ok = ok && CurrencyData.readIntInto(reader, ref);
    header.intB = ref.value;
    ok = ok && CurrencyData.readIntInto(reader, ref);
    header.intC = ref.value;
    ok = ok && CurrencyData.readIntInto(reader, ref);
    header.intD = ref.value;
    ok = ok && CurrencyData.readIntInto(reader, ref);
    header.intE = ref.value;
    ok = ok && CurrencyData.readIntInto(reader, ref);
    header.intF = ref.value;
    ok = ok && CurrencyData.readIntInto(reader, ref);
    header.intG = ref.value;
    ok = ok && CurrencyData.readIntInto(reader, ref);
    header.intH = ref.value;
    ok = ok && CurrencyData.readIntInto(reader, ref);
    header.intI = ref.value;
    ok = ok && CurrencyData.readIntInto(reader, ref);
    header.intJ = ref.value;
    // The header ends with 109 FAT sector numbers. Sector offsets elsewhere add 512 to skip the
    // header.
    for (int i = 0; i < 109; i++) {
      ok = ok && CurrencyData.readIntInto(reader, ref);
      header.table[i] = ref.value;
    }
    // Validation runs only after all fields are read, and any exception from the reader also
    // yields false.
    return ok && isValidHeader(header);
  } catch (Exception e) {
    return false;
  }
}

// Sector shifts must be 9 or 12, and the table counts must fit the sector arrays.
private static boolean isValidHeader(BlockState header) {
  // charD is used as a sector shift: 9 gives 512-byte sectors and 12 gives 4096-byte sectors.
  if (header.charD != 9 && header.charD != 12) {
    return false;
  }
  // charE is the mini sector shift and must be smaller, so mini sectors are always smaller than
  // regular sectors.
  if (header.charE >= header.charD) {
    return false;
  }
  // limit is the largest FAT or mini FAT sector count whose entries still fit in an int array,
  // since intC and intH are later multiplied by ints per sector. For shift 9 a sector holds 128
  // ints, so limit = 2147483647 / 128 = 16777215.
  int limit = Integer.MAX_VALUE / ((1 << header.charD) / 4);
  return header.intC >= 0 && header.intC <= limit
      && header.intH >= 0 && header.intH <= limit
      && header.intJ >= 0;
}

/**
 * Rejects a declared stream length the FAT could not cover, so no huge array is allocated for a
 * corrupt size. For example, 100 FAT entries with 512-byte sectors allow at most 51200 bytes.
 */
private static boolean isChainInRange(int[] fat, int sectorSize, int length) {
  return fat != null && length >= 0 && (long) length <= (long) fat.length * sectorSize;
}

/**
 * Writes the header fields in exactly the order readHeader reads them. It relies on header.buffer
 * and header.table already being filled, as buildHeader does.
 */
private static boolean writeHeader(BinaryOutput writer, BlockState header) {
  boolean ok;
  ok = CurrencyData.writeBytes(writer, header.buffer, 0, 8);
  ok = ok && header.block.matchesStream(writer);
  ok = ok && CurrencyData.writeChar(writer, header.charA);
  ok = ok && CurrencyData.writeChar(writer, header.charB);
  ok = ok && CurrencyData.writeChar(writer, header.charC);
  ok = ok && CurrencyData.writeChar(writer, header.charD);
  ok = ok && CurrencyData.writeChar(writer, header.charE);
  ok = ok && CurrencyData.writeChar(writer, header.charF);
  ok = ok && CurrencyData.writeInt32(writer, header.intA);
  ok = ok && CurrencyData.writeInt32(writer, header.intB);
  ok = ok && CurrencyData.writeInt32(writer, header.intC);
  ok = ok && CurrencyData.writeInt32(writer, header.intD);
  ok = ok && CurrencyData.writeInt32(writer, header.intE);
  ok = ok && CurrencyData.writeInt32(writer, header.intF);
  ok = ok && CurrencyData.writeInt32(writer, header.intG);
  ok = ok && CurrencyData.writeInt32(writer, header.intH);
  ok = ok && CurrencyData.writeInt32(writer, header.intI);
  ok = ok && CurrencyData.writeInt32(writer, header.intJ);
  for (int i = 0; i < 109; i++) {
    ok = ok && CurrencyData.writeInt32(writer, header.table[i]);
  }
  return ok;
}

/**
 * Reads one 128-byte directory entry: the name area, type (lengthLow), colour (lengthHigh), left,
 * right and child indexes (bitCount, bitCountB, bitCountC), class id, start sector (countA) and
 * size (countB).
 */
private static boolean readDirectoryEntry(DataReader reader, StreamState stream) {
  try {
    boolean ok = true;
    ok = CurrencyData.readFixedBytes(reader, stream.buffer, 0, 64, true);
    stream.flag = CurrencyData.readChar2(reader);
    stream.lengthLow = CurrencyData.readByte(reader);
    stream.lengthHigh = CurrencyData.readByte(reader);
    stream.bitCount = CurrencyData.readInt32(reader);
    stream.bitCountB = CurrencyData.readInt32(reader);
    stream.bitCountC = CurrencyData.readInt32(reader);
    ok = ok && stream.blockA.readStream(reader);
    stream.offset = CurrencyData.readInt32(reader);
    ok = ok && stream.blockB.readBoth(reader);
    ok = ok && stream.blockC.readBoth(reader);
    stream.countA = CurrencyData.readInt32(reader);
    stream.countB = CurrencyData.readInt32(reader);
    stream.marker = CurrencyData.readChar2(reader);
    // The two trailing bytes are read only to keep the reader aligned on the next entry;
    // writeDirectoryEntry writes zeros there.
    CurrencyData.readByte(reader);
    CurrencyData.readByte(reader);
    return ok;
  } catch (Exception e) {
    return false;
  }
}

/**
 * Mirrors readDirectoryEntry field for field, and the && chain stops at the first failed write.
 */
private static boolean writeDirectoryEntry(BinaryOutput writer, StreamState stream) {
  boolean result;
  result = CurrencyData.writeBytes(writer, (byte[]) stream.buffer, 0, 64) && CurrencyData.writeCharAlias(writer, stream.flag) && CurrencyData.writeByteValue(writer, stream.lengthLow) && CurrencyData.writeByteValue(writer, stream.lengthHigh) && CurrencyData.writeInt32(writer, stream.bitCount) && CurrencyData.writeInt32(writer, stream.bitCountB) && CurrencyData.writeInt32(writer, stream.bitCountC) && stream.blockA.matchesStream(writer) && CurrencyData.writeInt32(writer, stream.offset) && stream.blockB.seekBoth(writer) && stream.blockC.seekBoth(writer) && CurrencyData.writeInt32(writer, stream.countA) && CurrencyData.writeInt32(writer, stream.countB) && CurrencyData.writeCharAlias(writer, stream.marker) && CurrencyData.writeByteValue(writer, (byte) 0) && CurrencyData.writeByteValue(writer, (byte) 0);
  return result;
}

private static boolean readFatChains(DataReader reader, BlockState header, ValueList records, IntHolder2 ref, ValueSlot2 slot) {
  boolean ok = false;
  // A sector holds 128-byte directory entries.
  int count = (1 << header.charD) / 128;
  // Each call consumes one directory sector from the current reader position. ref.value is the
  // running directory index and advances even for skipped entries, so each record keeps the index
  // its position implies: the third entry of the second 512-byte sector gets index 6.
  for (int i = 0; i < count; i++) {
    StreamRecord entry = new StreamRecord(ref.value);
    if (!readDirectoryEntry(reader, entry.stream)) {
      entry.release();
      // A failed read releases the partly read entry and reports failure; entries already added
      // stay in records.
      return ok;
    }
    // Unused entries are dropped, so list positions can differ from entry indexes, and lookups go
    // through positionOfEntry.
    if (entry.stream.lengthLow == StorageType._stgty_invalid.code) {
      entry.release();
    } else {
      CurrencyData.addEntry(records, entry, false);
    }
    ref.value += 1;
  }
  ok = true;
  return ok;
}

/**
 * Writes one directory sector starting at record ref.value and advances ref.value, which is why
 * writeFat calls it repeatedly until all records are written.
 */
private static boolean writeFatChains(BinaryOutput writer, BlockState header, ValueList records, IntHolder2 ref, ValueSlot2 slot) {
  boolean ok;
  int count = (1 << header.charD) / 128;
  // total is the number of real records for this sector, bounded by the entries per sector and by
  // the records still left.
  int total = MathUtil.clampInt(count, CurrencyData.countOf(records) - ref.value);
  ok = true;
  for (int i = 0; i < total; i++) {
    if (!writeDirectoryEntry(writer, ((StreamRecord) CurrencyData.entryAt2(records, ref.value)).stream)) {
      ok = false;
      break;
    }
    ref.value += 1;
  }
  // Fill the rest of the sector with empty entries.
  if (total < count) {
    StreamState stream = new StreamState();
    stream.lengthLow = (byte) StorageType._stgty_invalid.code;
    for (int k = 0; k < (count - total); k++) {
      if (!writeDirectoryEntry(writer, stream)) {
        ok = false;
        break;
      }
    }
    stream.release();
  }
  return ok;
}

/**
 * Fills sectors with the intC FAT sector numbers, so the array must have at least intC slots.
 */
private static boolean readDifatHeader(DataReader reader, BlockState header, int[] sectors) {
  int[] extra = null;
  int difatCount = header.intJ;
  // More than 109 FAT sectors can only be listed through a DIFAT chain, so a header claiming that
  // without DIFAT sectors is rejected.
  if (difatCount > 0 && header.intC > 109) {
    extra = new int[header.intC - 109];
    if (!readDifatChain(reader, header, extra)) {
      return false;
    }
  } else if (header.intC > 109) {
    return false;
  }
  // With intC = 120, slots 0 to 108 come from header.table and slots 109 to 119 from extra[0] to
  // extra[10].
  int i = 0;
  int remaining = header.intC;
  // The first 109 FAT sector numbers live in the header, the rest in the DIFAT chain.
  while (--remaining >= 0) {
    if (i < 109) {
      sectors[i] = header.table[i];
    } else {
      sectors[i] = extra[i - 109];
    }
    i++;
  }
  return true;
}

/**
 * Reads one full sector of ints into fat starting at offset. Sector n lives at byte 512 + n *
 * sectorSize.
 */
private static boolean readFatSector(DataReader reader, BlockState header, int sector, int[] fat, int offset) {
  boolean ok = false;
  int count = 1 << header.charD;
  // The bound keeps sector * sectorSize + 512 within int range; for 512-byte sectors the sector
  // may be at most 4194302.
  if (sector < 0 || sector > (Integer.MAX_VALUE - 512) / count) {
    return ok;
  }
  reader.seek((1 << header.charD) * sector + 512);
  int perSector = count / 4;
  for (int k = 0; k < perSector; k++) {
    IntHolder2 ref = new IntHolder2();
    if (!CurrencyData.readIntInto(reader, ref)) {
      return ok;
    }
    fat[offset + k] = ref.value;
  }
  ok = true;
  return ok;
}

/**
 * Loads count FAT sectors in the order listed in sectors and places sector k's entries at k *
 * perSector. As a result, a fat index equals a sector number across the whole file.
 */
private static boolean readFatSectors(DataReader reader, BlockState header, int[] sectors, int count, int[] fat, ValueSlot2 slot) {
  boolean ok = false;
  int perSector = (1 << header.charD) / 4;
  int offset = 0;
  for (int k = 0; k < count; k++) {
    if (!readFatSector(reader, header, sectors[k], fat, offset)) {
      return ok;
    }
    offset += perSector;
  }
  ok = true;
  return ok;
}

/**
 * Follows the FAT chain from the first mini FAT sector (intG) for intH sectors, appending each
 * sector's entries to miniFat. With intH zero it reads nothing and succeeds.
 */
private static boolean readMiniFat(DataReader reader, BlockState header, int[] fat, int[] miniFat, ValueSlot2 slot) {
  boolean ok = false;
  int count = header.intH;
  if (count > 0) {
    int perSector = (1 << header.charD) / 4;
    int sector = header.intG;
    int offset = 0;
    for (int k = 0; k < count; k++) {
      if (sector < 0 || sector >= fat.length) {
        return ok;
      }
      if (!readFatSector(reader, header, sector, miniFat, offset)) {
        return ok;
      }
      offset += perSector;
      // The next mini FAT sector is the FAT entry of the current one; the range check above stops
      // a chain that leaves the FAT.
      sector = fat[sector];
    }
  }
  ok = true;
  return ok;
}

/**
 * Reads directory sectors along the FAT chain from intD until the end-of-chain value -2,
 * collecting entries in records.
 */
private static boolean readDirectory(DataReader reader, BlockState header, int[] fat, ValueList records, ValueSlot2 slot) {
  boolean ok;
  int start = header.intD;
  IntHolder2 ref = new IntHolder2(0);
  int steps = 0;
  do {
    // steps limits the walk to fat.length sectors, so a cyclic chain cannot loop forever.
    if (start < 0 || start >= fat.length || steps++ >= fat.length) {
      ok = false;
      return ok;
    }
    reader.seek((1 << header.charD) * start + 512);
    if (!readFatChains(reader, header, records, ref, slot)) {
      ok = false;
      return ok;
    }
    // The next directory sector is the FAT entry of the current one.
    start = fat[start];
  } while (start != -2);
  ok = true;
  return ok;
}

// Splits a path of the form "\a\b\c" into its parts.
private static boolean parsePath(StringValue name, ValueList records) {
  // Each part is the text between one backslash and the next, added to records in order; \a\b
  // yields a, then b.
  boolean ok = true;
  int length = CurrencyData.lengthOrZero(name);
  if (length > 0) {
    for (int i = 1; CurrencyData.charAtOrNul(name, i - 1) == 0x5C; ) {
      int sep = CurrencyData.findChar(name, '\\', i);
      if (sep != -1) {
        CurrencyData.addEntry(records, CurrencyData.substring(name, i, sep - i), false);
        i = sep + 1;
        continue;
      }
      // Only a non-empty last part after the final backslash makes the result true. An empty name,
      // a name not starting with a backslash, or one ending in a backslash gives false.
      if (length > i) {
        CurrencyData.addEntry(records, CurrencyData.substring(name, i, length - i), false);
        return ok;
      }
      break;
    }
  }
  return false;
}

/**
 * Starts a search with a fresh visited array sized to the entry list.
 */
private static int findEntryIndex(ArgList args, int index, ArgList args1, int index1) {
  return findEntryIndex(args, index, args1, index1, new boolean[CurrencyData.sizeOf(args)]);
}

/**
 * Maps a directory index to its position in the list, or returns -1. This is needed because unused
 * entries were dropped when reading.
 */
private static int positionOfEntry(ArgList args, int index) {
  int count = CurrencyData.sizeOf(args);
  for (int i = 0; i < count; i++) {
    StreamRecord entry = CurrencyData.itemAt(args, i);
    if (entry != null && entry.index == index) {
      return i;
    }
  }
  return -1;
}

/**
 * Searches one sibling tree for path part index1. On a name match it either returns the index of a
 * stream or descends into that entry's child tree with the next part. Otherwise it tries the right
 * sibling (bitCountB) and then the left sibling (bitCount).
 */
private static int findEntryIndex(ArgList args, int index, ArgList args1, int index1, boolean[] visited) {
  int position = positionOfEntry(args, index);
  // visited marks list positions already seen in this sibling tree, so a cycle of sibling links
  // ends the search with -1 instead of recursing forever.
  if (position < 0 || position >= visited.length || visited[position]) {
    return -1;
  }
  visited[position] = true;
  StringValue key = CurrencyData.itemAt(args1, index1);
  StreamRecord entry = CurrencyData.itemAt(args, position);
  if (entry == null || entry.stream == null) {
    return -1;
  } else if (entry.equalsText(key)) {
    if (entry.isStream()) {
      return entry.index;
    }
    // A new visited array is used for the child tree because its entries form a separate sibling
    // set.
    return findEntryIndex(args, entry.stream.bitCountC, args1, index1 + 1, new boolean[visited.length]);
  } else {
    int found = findEntryIndex(args, entry.stream.bitCountB, args1, index1, visited);
    if (found == -1) {
      found = findEntryIndex(args, entry.stream.bitCount, args1, index1, visited);
    }
    return found;
  }
}

/**
 * Copies countB bytes of a regular stream to writer, following its FAT chain from countA. The last
 * sector is only partly copied: 1300 bytes with 512-byte sectors copies 512, 512, then 276.
 */
private static boolean copyChainToWriter(DataReader reader, BlockState header, int[] fat, StreamRecord entry, BinaryOutput writer) {
  boolean ok = false;
  int sectorSize = 1 << header.charD;
  int remaining = entry.stream.countB;
  int sector = entry.stream.countA;
  byte[] buffer = new byte[sectorSize];
  while (remaining > 0) {
    if (sector < 0 || sector >= fat.length) {
      return ok;
    }
    int chunk = MathUtil.clampInt(sectorSize, remaining);
    reader.seek((1 << header.charD) * sector + 512);
    if (!CurrencyData.readFixedBytes(reader, buffer, 0, chunk, true)) {
      return ok;
    }
    if (!CurrencyData.writeBytes(writer, buffer, 0, chunk)) {
      return ok;
    }
    remaining -= chunk;
    sector = fat[sector];
  }
  ok = true;
  return ok;
}

/**
 * Same chain walk as copyChainToWriter, but into a new array sized to the stream; null means the
 * size check or a read failed.
 */
private static byte[] readChainBytes(DataReader reader, BlockState header, int[] fat, StreamRecord entry, IntHolder2 ref) {
  int total = entry.stream.countB;
  int sectorSize = 1 << header.charD;
  // ref, when given, gets 0 on rejection and the declared size otherwise.
  if (!isChainInRange(fat, sectorSize, total)) {
    if (ref != null) {
      ref.value = 0;
    }
    return null;
  }
  byte[] bytes = new byte[total];
  int sector = entry.stream.countA;
  int remaining = total;
  int offset = 0;
  while (remaining > 0) {
    if (sector < 0 || sector >= fat.length) {
      bytes = null;
      break;
    }
    int chunk = MathUtil.clampInt(sectorSize, remaining);
    reader.seek((1 << header.charD) * sector + 512);
    if (!CurrencyData.readFixedBytes(reader, bytes, offset, chunk, false)) {
      bytes = null;
      break;
    }
    remaining -= chunk;
    offset += chunk;
    sector = fat[sector];
  }
  if (ref != null) {
    ref.value = total;
  }
  return bytes;
}

/**
 * Copies from the mini stream. Here reader holds the root entry's data in memory, fat is the mini
 * FAT, and mini sector n starts at n << charE with no header offset.
 */
private static boolean copyMiniChainToWriter(BlockState header, int[] fat, DataReader reader, StreamRecord entry, BinaryOutput writer) {
  boolean ok = false;
  int sectorSize = 1 << header.charE;
  int remaining = entry.stream.countB;
  int sector = entry.stream.countA;
  byte[] buffer = new byte[sectorSize];
  while (remaining > 0) {
    if (sector < 0 || sector >= fat.length) {
      return ok;
    }
    int chunk = MathUtil.clampInt(sectorSize, remaining);
    // With charE = 6 the steps are 64 bytes, e.g. mini sector 3 starts at byte 192.
    reader.seek((1 << header.charE) * sector);
    if (!CurrencyData.readFixedBytes(reader, buffer, 0, chunk, true)) {
      return ok;
    }
    if (!CurrencyData.writeBytes(writer, buffer, 0, chunk)) {
      return ok;
    }
    remaining -= chunk;
    sector = fat[sector];
  }
  ok = true;
  return ok;
}

/**
 * Mini-stream counterpart of readChainBytes, with the same null and ref rules.
 */
private static byte[] readMiniChainBytes(BlockState header, int[] fat, DataReader reader, StreamRecord entry, IntHolder2 ref) {
  int total = entry.stream.countB;
  int sectorSize = 1 << header.charE;
  if (!isChainInRange(fat, sectorSize, total)) {
    if (ref != null) {
      ref.value = 0;
    }
    return null;
  }
  byte[] bytes = new byte[total];
  int sector = entry.stream.countA;
  int remaining = total;
  int offset = 0;
  while (remaining > 0) {
    if (sector < 0 || sector >= fat.length) {
      bytes = null;
      break;
    }
    int chunk = MathUtil.clampInt(sectorSize, remaining);
    reader.seek((1 << header.charE) * sector);
    if (!CurrencyData.readFixedBytes(reader, bytes, offset, chunk, false)) {
      bytes = null;
      break;
    }
    remaining -= chunk;
    offset += chunk;
    sector = fat[sector];
  }
  if (ref != null) {
    ref.value = total;
  }
  return bytes;
}

/**
 * Extracts the stream named by a backslash path. It parses the path, loads header, FAT and
 * directory, searches from the root's child, then copies the entry's data either through the mini
 * stream or directly.
 */
private static boolean writeEntryToWriter(DataReader reader, StringValue name, BinaryOutput writer, ValueSlot2 slot) {
  boolean ok = false;
  ValueList path = CurrencyData.newDefault();
  if (parsePath(name, path)) {
    BlockState header = new BlockState();
    if (readHeader(reader, header)) {
      int count = header.intC;
      int[] difat = new int[count];
      if (readDifatHeader(reader, header, difat)) {
        int perSector = (1 << header.charD) / 4;
        int[] fat = new int[perSector * count];
        if (readFatSectors(reader, header, difat, count, fat, slot)) {
          ValueList records = CurrencyData.newDefault();
          if (readDirectory(reader, header, fat, records, slot)) {
            // Record 0 is taken as the root entry; its child index starts the path search.
            StreamRecord root = CurrencyData.itemAt(records, 0);
            int found = findEntryIndex(records, root.stream.bitCountC, path, 0);
            if (found != -1) {
              // findEntryIndex returns a directory index, so it is mapped back to a list position.
              StreamRecord entry = CurrencyData.itemAt(records, positionOfEntry(records, found));
              int miniFatCount = header.intH;
              // Small streams live in the mini stream, which is the root entry's data.
              if (miniFatCount > 0 && entry.stream.countB < header.intF) {
                int[] miniFat = new int[miniFatCount * perSector];
                if (readMiniFat(reader, header, fat, miniFat, slot)) {
                  // The whole mini stream is first copied into memory so mini sectors can be
                  // addressed by seeking within it.
                  ByteArrayWriter buffer = new ByteArrayWriter(4096);
                  if (copyChainToWriter(reader, header, fat, root, buffer)) {
                    IntHolder2 length = new IntHolder2(0);
                    byte[] data = buffer.toByteArray(length);
                    ByteArraySource source = new ByteArraySource(data, length.value);
                    ok = copyMiniChainToWriter(header, miniFat, source, entry, writer);
                    source.release();
                  } else {
                    ok = false;
                  }
                  buffer.release();
                } else {
                  ok = false;
                }
              } else {
                ok = copyChainToWriter(reader, header, fat, entry, writer);
              }
            }
          }
          // records is disposed on every path after it was created, whether the copy succeeded or
          // not.
          CurrencyData.disposeList(records);
          if (records != null) {
            records.release();
          }
        }
      }
    }
    header.release();
  }
  CurrencyData.disposeList(path);
  if (path != null) {
    path.release();
  }
  return ok;
}

/**
 * Runs the shared read steps for readDocument and returns the directory records, or null when a
 * step fails. The header always goes out through holder; the FAT and mini FAT arrays go through
 * state1 and state2 when they were built.
 */
private static ValueList readAllocationTables(DataReader reader, ValueHolder holder, NumberFormatState state1, NumberFormatState state2, ValueSlot2 slot) {
  int[] fat;
  int[] miniFat;
  ValueList records = null;
  BlockState header = new BlockState();
  if (readHeader(reader, header)) {
    int count = header.intC;
    int[] difat = new int[count];
    if (readDifatHeader(reader, header, difat)) {
      int perSector = (1 << header.charD) / 4;
      fat = new int[count * perSector];
      if (readFatSectors(reader, header, difat, count, fat, slot)) {
        // The mini FAT array is still created when intH is zero, as an empty array.
        miniFat = new int[header.intH * perSector];
        if (readMiniFat(reader, header, fat, miniFat, slot)) {
          ValueList records2 = CurrencyData.newDefault();
          if (!readDirectory(reader, header, fat, records2, slot)) {
            CurrencyData.disposeList(records2);
            if (records2 != null) {
              records2.release();
            } else {
              records = records2;
            }
          } else {
            records = records2;
          }
        }
      } else {
        miniFat = null;
      }
    } else {
      miniFat = null;
      fat = null;
    }
  } else {
    miniFat = null;
    fat = null;
  }
  // These outputs are set on every path, so callers test the returned list for success.
  holder.value = header;
  state1.indexes = fat;
  state2.indexes = miniFat;
  return records;
}

/**
 * Reads entry2's data. When a mini FAT exists and the size is below the cutoff intF, it goes
 * through the mini stream held by entry, the root.
 */
private static byte[] readEntryData(DataReader reader, BlockState header, int[] fat, int[] miniFat, StreamRecord entry, StreamRecord entry2, IntHolder2 ref, ValueSlot2 slot) {
  byte[] bytes = null;
  if ((header.intH > 0) && (entry2.stream.countB < header.intF)) {
    ByteArrayWriter buffer = new ByteArrayWriter(4096);
    if (copyChainToWriter(reader, header, fat, entry, buffer)) {
      IntHolder2 length = new IntHolder2(0);
      byte[] data = buffer.toByteArray(length);
      ByteArraySource source = new ByteArraySource(data, length.value);
      bytes = readMiniChainBytes(header, miniFat, source, entry2, ref);
      source.release();
    }
    buffer.release();
  } else {
    bytes = readChainBytes(reader, header, fat, entry2, ref);
  }
  return bytes;
}

/**
 * Returns the bytes of the named stream with their count in ref, or null with ref set to 0.
 */
public static byte[] readCompoundBytes(DataReader reader, StringValue name, IntHolder2 ref, ValueSlot2 slot) {
  byte[] bytes = null;
  // Seeking to 0 lets a reader that was already used be read again from the header.
  reader.seek(0);
  ByteArrayWriter buffer = new ByteArrayWriter(4096);
  if (writeEntryToWriter(reader, name, buffer, slot)) {
    bytes = buffer.toByteArray(ref);
  } else {
    ref.value = 0;
  }
  return bytes;
}

/**
 * Loads the whole file into a LookupTable2. headA keeps the directory records, cache the header,
 * keysA and keysB the FAT and mini FAT, and headB one node per stream or storage entry.
 */
public static LookupTable2 readDocument(DataReader reader, ValueSlot2 slot) {
  LookupTable2 document = new LookupTable2();
  ValueHolder holder = new ValueHolder();
  NumberFormatState state1 = new NumberFormatState();
  NumberFormatState state2 = new NumberFormatState();
  document.headA = readAllocationTables(reader, holder, state1, state2, slot);
  document.cache = (BlockState) holder.take();
  document.keysA = state1.indexes;
  document.keysB = state2.indexes;
  if (document.headA != null) {
    StreamRecord root = CurrencyData.itemAt(document.headA, 0);
    ValueList records = CurrencyData.newDefault();
    int size = CurrencyData.sizeOf(document.headA);
    for (int i = 0; i < size; i++) {
      StreamRecord entry = CurrencyData.entryAt2(document.headA, i);
      boolean isBlack;
      // Bit 0 of the colour byte decides isBlack.
      isBlack = (entry.stream.lengthHigh & 1) == (byte) ColorIndex.de_black.value;
      Node2 node = null;
      StringValue name = entry.readText();
      // Stream data is read here, so the returned document does not need reader afterwards.
      // Entries of other types, such as the root, get no node.
      if (entry.stream.lengthLow == (byte) StorageType._stgty_stream.code) {
        IntHolder2 ref = new IntHolder2(0);
        byte[] bytes = readEntryData(reader, document.cache, document.keysA, document.keysB, root, entry, ref, slot);
        // One unreadable stream discards the whole document.
        if (bytes == null) {
          document.release();
          document = null;
          break;
        }
        node = new DataNode(bytes, ref.value, name, isBlack);
        ((DataNode) node).owned = true;
      } else if (entry.stream.lengthLow == (byte) StorageType._stgty_storage.code) {
        node = new SubNode(name, isBlack);
      }
      if (node != null) {
        node.entry = entry;
        CurrencyData.addEntry(document.headB, node, false);
        // records maps each directory index to its node, so the links below can be resolved by
        // index.
        CurrencyData.putNode(records, entry.index, node);
      }
      if (name != null) {
        name.release();
      }
    }
    if (document == null) {
      CurrencyData.disposeList(records);
      if (records != null) {
        records.release();
      }
      return null;
    }
    // Resolve sibling and child links from directory indexes to nodes.
    int size1 = CurrencyData.sizeOf(document.headB);
    for (int i = 0; i < size1; i++) {
      Node2 node = CurrencyData.entryAt2(document.headB, i);
      // The node that is the root's child becomes document.root, the top of the tree.
      if (node.entry.index == root.stream.bitCountC) {
        document.root = node;
      }
      if (node.entry.stream.bitCount != -1) {
        node.left = (Node2) CurrencyData.entryAt2(records, node.entry.stream.bitCount);
      }
      if (node.entry.stream.bitCountB != -1) {
        node.right = (Node2) CurrencyData.entryAt2(records, node.entry.stream.bitCountB);
      }
      if (node.entry.stream.bitCountC != -1) {
        Node2 node2 = CurrencyData.entryAt2(records, node.entry.stream.bitCountC);
        ((SubNode) node).next = node2;
      }
      // node.entry is cleared once its links are resolved, since links now go through nodes.
      node.entry = null;
    }
    int size2 = CurrencyData.sizeOf(document.headB);
    // A second pass is needed so every next link is set before setChain runs.
    for (int i = 0; i < size2; i++) {
      Node2 node = CurrencyData.entryAt2(document.headB, i);
      if (node instanceof SubNode) {
        SubNode sub = (SubNode) node;
        if (sub.next != null) {
          sub.next.setChain(sub);
        }
      }
    }
    CurrencyData.disposeList(records);
    if (records != null) {
      records.release();
    }
    return document;
  } else {
    document.release();
    return null;
  }
}

/**
 * Reads at most intJ DIFAT sectors, starting at intI. Each holds perSector - 1 FAT sector numbers
 * followed by the number of the next DIFAT sector; for 512-byte sectors that is 127 numbers plus a
 * link.
 */
private static boolean readDifatChain(DataReader reader, BlockState header, int[] fat) {
  int sectorSize = 1 << header.charD;
  boolean ok = true;
  int start = header.intI;
  int index = 0;
  int perSector = sectorSize / 4;
  for (int i = 0; i < header.intJ && index < fat.length; i++) {
    if (start < 0 || start > (Integer.MAX_VALUE - 512) / sectorSize) {
      ok = false;
      break;
    }
    reader.seek(start * (1 << header.charD) + 512);
    int j;
    j = 0;
    // A -2 value ends the current sector's list early, and the loop also stops once fat is full.
    while (j < (perSector - 1) && index < fat.length) {
      int value = CurrencyData.readInt32(reader);
      fat[index++] = value;
      j += 1;
      if (value == -2) {
        break;
      }
    }
    // The last slot of a DIFAT sector points to the next one.
    start = CurrencyData.readInt32(reader);
  }
  return ok;
}

/**
 * Fills the root entry's class id with one of two fixed values, chosen by whether size is 16.
 */
private static void setRootClassId(StreamRecord entry, int size) {
  Uuid id = entry.stream.blockA;
  if (size == 16) {
    id.timeLow = 0x64818d10;
    id.timeMid = (char) 0x4f9b;
    id.timeHi = (char) 0x11cf;
    id.node[0] = (byte) 0x86;
    id.node[1] = (byte) 0xea;
    id.node[2] = 0;
    id.node[3] = (byte) 0xaa;
    id.node[4] = 0;
    id.node[5] = (byte) 0xb9;
    id.node[6] = (byte) 0x29;
    id.node[7] = (byte) 0xe8;
  } else {
    id.timeLow = 0x20906;
    id.timeMid = (char) 0;
    id.timeHi = (char) 0;
    id.node[0] = (byte) 0xc0;
    id.node[1] = 0;
    id.node[2] = 0;
    id.node[3] = 0;
    id.node[4] = 0;
    id.node[5] = 0;
    id.node[6] = 0;
    id.node[7] = 0x46;
  }
}

/**
 * Builds the directory records for writing: the root entry at index 0, then one record per node in
 * args order at indexes 1, 2 and so on. Start sectors are assigned in the same order that
 * writeSectors writes the data.
 */
private static ValueList buildDirectory(TriBool state, Node2 root, ArgList args, int miniSize, int size) {
  ValueList records = CurrencyData.newDefault();
  // With no known colour (state invalid), the root is black unless size is 16.
  boolean isBlackFlag = state == TriBool._invalid_bool ? size != 16 : state == TriBool._true;
  byte red = (byte) ColorIndex.de_red.value;
  byte black = (byte) ColorIndex.de_black.value;
  int nextIndex = 1;
  StreamRecord rootEntry = new StreamRecord(0);
  rootEntry.stream.lengthLow = (byte) StorageType._stgty_root.code;
  rootEntry.write(new StringValue("Root Entry"));
  rootEntry.stream.lengthHigh = isBlackFlag ? black : red;
  rootEntry.stream.bitCount = -1;
  rootEntry.stream.bitCountB = -1;
  // The default child is 1, replaced below by the index of root's node.
  rootEntry.stream.bitCountC = 1;
  rootEntry.stream.countA = -2;
  setRootClassId(rootEntry, size);
  rootEntry.stream.countB = miniSize;
  // miniSize is the mini stream's byte count. The mini stream is the root's data and starts after
  // all regular stream sectors.
  if (miniSize > 0) {
    // The mini stream follows the regular stream sectors.
    int start = countLargeSectorsTotal(args);
    rootEntry.stream.countA = start;
  }
  CurrencyData.addEntry(records, rootEntry, false);
  int largeStart = 0;
  int miniStart = 0;
  int count = CurrencyData.sizeOf(args);
  {
    int k = 0;
    while (k < count) {
      Node2 node2 = CurrencyData.entryAt(args, k);
      if (node2 == root) {
        rootEntry.stream.bitCountC = nextIndex;
      }
      int nextIndex2 = nextIndex + 1;
      StreamRecord entry2 = new StreamRecord(nextIndex);
      node2.entry = entry2;
      entry2.write(node2.key);
      entry2.stream.lengthHigh = node2.isRoot ? black : node2.isShared ? black : red;
      entry2.stream.bitCount = -1;
      entry2.stream.bitCountB = -1;
      if (node2 instanceof DataNode) {
        DataNode dataNode = (DataNode) node2;
        entry2.stream.lengthLow = (byte) StorageType._stgty_stream.code;
        entry2.stream.bitCountC = -1;
        entry2.stream.countB = dataNode.length;
        // Streams under 4096 bytes go to the mini stream in 64-byte mini sectors, others to
        // 512-byte sectors. A 100-byte stream takes 2 mini sectors, and a 5000-byte one takes 10
        // sectors.
        if (miniStreamEnabled && (entry2.stream.countB < 4096)) {
          if (dataNode.length == 0) {
            // An empty stream gets -2 as its start and uses no mini sectors, because (0 + 63) / 64
            // is 0.
            entry2.stream.countA = -2;
          } else {
            entry2.stream.countA = miniStart;
          }
          miniStart += ((dataNode.length + 64 - 1) / 64);
        } else {
          entry2.stream.countA = largeStart;
          largeStart += ((dataNode.length + 512 - 1) / 512);
        }
      } else {
        entry2.stream.lengthLow = (byte) StorageType._stgty_storage.code;
        entry2.stream.countA = 0;
      }
      CurrencyData.addEntry(records, entry2, false);
      k += 1;
      nextIndex = nextIndex2;
    }
  }
  {
    int count2 = CurrencyData.sizeOf(args);
    // Links are set in a second pass, once every node has its record and index in node.entry.
    for (int m = 0; m < count2; m++) {
      Node2 node2 = CurrencyData.entryAt(args, m);
      if (node2.left != null) {
        node2.entry.stream.bitCount = node2.left.entry.index;
      }
      if (node2.right != null) {
        node2.entry.stream.bitCountB = node2.right.entry.index;
      }
      if (node2 instanceof SubNode) {
        SubNode sub = (SubNode) node2;
        if (sub.next != null) {
          sub.entry.stream.bitCountC = sub.next.entry.index;
        }
      }
    }
  }
  {
    // node.entry was only a temporary link from node to record and is cleared before returning.
    int count3 = CurrencyData.sizeOf(args);
    for (int m = 0; m < count3; m++) {
      ((Node2) CurrencyData.entryAt(args, m)).entry = null;
    }
  }
  return records;
}

/**
 * Number of 512-byte sectors the mini stream occupies: each small stream is rounded up to whole
 * 64-byte mini sectors, then the sum is rounded up to whole sectors. Streams of 100 and 10 bytes
 * take 3 mini sectors, which is 192 bytes and so 1 sector.
 */
private static int computeMiniStreamSectors(ArgList args) {
  int total = 0;
  if (miniStreamEnabled) {
    {
      int count = CurrencyData.sizeOf(args);
      for (int i = 0; i < count; i++) {
        Node2 node = CurrencyData.entryAt(args, i);
        if (node instanceof DataNode) {
          DataNode dataNode = (DataNode) node;
          if (dataNode.length < 4096) {
            total += ((dataNode.length + 64 - 1) / 64) << 6;
          }
        }
      }
    }
  }
  return (total + 512 - 1) / 512;
}

/**
 * Returns the number of 64-byte mini sectors used by small streams, not a byte count.
 */
private static int countMiniStreamBytes(ArgList args) {
  int total = 0;
  if (miniStreamEnabled) {
    {
      int count = CurrencyData.sizeOf(args);
      for (int i = 0; i < count; i++) {
        Node2 node = CurrencyData.entryAt(args, i);
        if (node instanceof DataNode) {
          DataNode dataNode = (DataNode) node;
          if (dataNode.length < 4096) {
            total += ((dataNode.length + 64 - 1) / 64);
          }
        }
      }
    }
  }
  return total;
}

/**
 * Each mini sector needs one 4-byte mini FAT entry, so 128 fit in a 512-byte sector. For example,
 * 3 mini sectors give 12 bytes and 1 sector; 129 give 516 bytes and 2 sectors.
 */
private static int computeMiniFatSectors(ArgList args) {
  return ((countMiniStreamBytes(args) << 2) + 512 - 1) / 512;
}

/**
 * Builds the header for writing. When an existing header is passed, its signature and some fields
 * are kept, but charD is always set to 9, so writing always uses 512-byte sectors.
 */
private static BlockState buildHeader(BlockState header, ArgList args) {
  BlockState result = new BlockState();
  int fatSectors = computeFatSectors(args);
  int largeSectors = countLargeSectorsTotal(args);
  int miniSectors = computeMiniStreamSectors(args);
  int miniFatSectors = computeMiniFatSectors(args);
  // totalDifat counts the sectors before the DIFAT sectors: regular streams, mini stream and mini
  // FAT.
  int totalDifat = largeSectors + miniSectors + miniFatSectors;
  // DIFAT sectors are needed only beyond 109 FAT sectors, each listing 127 more. Integer division
  // truncates toward zero, so any fatSectors up to 109 gives 0, 110 gives 1 and 237 gives 2.
  int difatSectors = ((fatSectors - 109) + 127 - 1) / 127;
  if (header != null) {
    result.buffer[0] = header.buffer[0];
    result.buffer[1] = header.buffer[1];
    result.buffer[2] = header.buffer[2];
    result.buffer[3] = header.buffer[3];
    result.buffer[4] = header.buffer[4];
    result.buffer[5] = header.buffer[5];
    result.buffer[6] = header.buffer[6];
    result.buffer[7] = header.buffer[7];
    result.charA = header.charA;
    result.charB = 3;
    result.charC = header.charC;
    result.charD = 9;
    result.charE = header.charE;
  } else {
    result.buffer[0] = (byte) 0xd0;
    result.buffer[1] = (byte) 0xcf;
    result.buffer[2] = 0x11;
    result.buffer[3] = (byte) 0xe0;
    result.buffer[4] = (byte) 0xa1;
    result.buffer[5] = (byte) 0xb1;
    result.buffer[6] = 0x1a;
    result.buffer[7] = (byte) 0xe1;
    result.charA = 62;
    result.charB = 3;
    result.charC = (char) 0xfffe;
    result.charD = 9;
    result.charE = 6;
  }
  result.charF = 0;
  result.intA = 0;
  result.intB = 0;
  result.intC = fatSectors;
  // The directory follows the DIFAT and FAT sectors.
  result.intD = totalDifat + difatSectors + fatSectors;
  result.intE = 0;
  result.intJ = difatSectors;
  // -2 marks that no DIFAT chain exists, as it does for the mini FAT below.
  result.intI = (difatSectors != 0) ? totalDifat : -2;
  result.intF = miniStreamEnabled ? 4096 : 0;
  // The mini FAT starts right after the regular streams and the mini stream.
  result.intG = (miniFatSectors != 0) ? (largeSectors + miniSectors) : -2;
  result.intH = miniFatSectors;
  // The header table lists the first 109 FAT sectors, numbered consecutively after the DIFAT
  // sectors; unused slots get -1.
  for (int i = 0; i < MathUtil.clampInt(fatSectors, 109); i++) {
    result.table[i] = totalDifat + difatSectors + i;
  }
  for (int k = (fatSectors); k < 109; k++) {
    result.table[k] = -1;
  }
  return result;
}

// Sector order: large streams, mini stream, mini FAT, DIFAT, FAT, directory.
private static int[] buildFatChain(BlockState header, ArgList args, IntHolder2 ref) {
  // Builds the FAT in that order, and ref receives the entry count. Each run of sectors chains n
  // to n + 1 and ends with -2, DIFAT sectors get -4 and FAT sectors get -3.
  int largeSectors = countLargeSectorsTotal(args);
  int miniSectors = computeMiniStreamSectors(args);
  int miniFatSectors = computeMiniFatSectors(args);
  int fatSectors = header.intC;
  int r = header.intJ;
  int dirSectors = computeDirectorySectors(args);
  int[] fat = new int[ref.value = largeSectors + miniSectors + miniFatSectors + r + fatSectors + dirSectors];
  int i = 0;
  int count = CurrencyData.sizeOf(args);
  for (int n = 0; n < count; n++) {
    Node2 node = CurrencyData.entryAt(args, n);
    if (node instanceof DataNode) {
      DataNode dataNode = (DataNode) node;
      // Regular streams are picked by the same rule as in countLargeSectorsTotal and
      // buildDirectory, so the chains line up with the start sectors in the directory.
      if (!miniStreamEnabled || (dataNode.length >= 4096)) {
        int sectors = (dataNode.length + 512 - 1) / 512;
        for (int s = 0; s < sectors - 1; s++) {
          fat[i] = i + 1;
          i++;
        }
        fat[i++] = -2;
      }
    }
  }
  // miniSectors and miniFatSectors are zero or non-zero together, so both chains are written under
  // one check.
  if (miniSectors > 0) {
    for (int s = 0; s < miniSectors - 1; s++) {
      fat[i] = i + 1;
      i++;
    }
    fat[i++] = -2;
    for (int t = 0; t < miniFatSectors - 1; t++) {
      fat[i] = i + 1;
      i++;
    }
    fat[i++] = -2;
  }
  for (int s = 0; s < r; s++) {
    fat[i++] = -4;
  }
  for (int s = 0; s < fatSectors; s++) {
    fat[i++] = -3;
  }
  // The directory chain always ends with -2, even for a single sector.
  for (int s = 0; s < (dirSectors - 1); s++) {
    fat[i] = i + 1;
    i++;
  }
  fat[i++] = -2;
  return fat;
}

/**
 * Writes the DIFAT sectors that list FAT sectors beyond the first 109. Each sector holds up to 127
 * sector numbers, padded with -1, then a link to the next DIFAT sector or -2.
 */
private static boolean writeDifat(BinaryOutput writer, BlockState header, ArgList args) {
  boolean ok = true;
  if (header.intJ > 0) {
    int largeSectors = countLargeSectorsTotal(args);
    int miniSectors = computeMiniStreamSectors(args);
    int miniFatSectors = computeMiniFatSectors(args);
    int difatSectors = largeSectors + miniSectors + miniFatSectors;
    // The first FAT sector not listed in the header is the 110th, at totalDifat + DIFAT count +
    // 109, matching buildHeader's numbering.
    int sector = difatSectors + 109 + ((header.intC - 109) + 127 - 1) / 127;
    int remaining = header.intC - 109;
    while (remaining > 0) {
      int chunk = MathUtil.clampInt(remaining, 127);
      for (int j = 0; j < chunk; ) {
        ok = ok && CurrencyData.writeInt32(writer, sector++);
        j += 1;
      }
      for (int j = chunk; j < 127; j++) {
        ok = ok && CurrencyData.writeInt32(writer, -1);
      }
      remaining -= chunk;
      // The last slot links to the next DIFAT sector or ends the chain.
      if (remaining > 0) {
        ok = ok && CurrencyData.writeInt32(writer, ++difatSectors);
      } else {
        ok = ok && CurrencyData.writeInt32(writer, -2);
      }
    }
  }
  return ok;
}

/**
 * Writes count FAT entries and pads the last sector with -1, so the output stays sector-aligned.
 */
private static boolean writeFatChain(BinaryOutput writer, BlockState header, int[] fat, int count) {
  boolean ok = true;
  for (int i = 0; i < count; i++) {
    ok = ok && CurrencyData.writeInt32(writer, fat[i]);
  }
  // For example, 130 entries with 128 per sector leave 2 in the last sector, so 126 padding
  // entries follow.
  int perSector = (1 << header.charD) / 4;
  int rest = count % perSector;
  if (rest > 0) {
    int pad = perSector - rest;
    for (int i = 0; i < pad; i++) {
      ok = ok && CurrencyData.writeInt32(writer, -1);
    }
  }
  return ok;
}

/**
 * Writes all directory records, one sector per writeFatChains call, until ref reaches the record
 * count; a failed sector write ends with false.
 */
private static boolean writeFat(BinaryOutput writer, BlockState header, ValueList records, ValueSlot2 slot) {
  boolean ok = false;
  int count = CurrencyData.countOf(records);
  IntHolder2 ref = new IntHolder2(0);
  while (writeFatChains(writer, header, records, ref, slot)) {
    if (ref.value >= count) {
      ok = true;
      break;
    }
  }
  return ok;
}

/**
 * Writes length bytes and pads up to a multiple of sector. For example, 100 bytes with sector 64
 * is padded to 128, while 0 bytes or an exact multiple adds nothing.
 */
private static boolean writePadded(BinaryOutput writer, byte[] bytes, int length, char sector) {
  boolean ok = true;
  if (CurrencyData.writeBytes(writer, bytes, 0, length)) {
    if (((length + sector - 1) / sector) * sector > length) {
      writer.padTo(0, sector);
    }
  } else {
    ok = false;
  }
  return ok;
}

/**
 * Writes stream data in layout order: regular streams padded to 512 bytes, then non-empty small
 * streams padded to 64 bytes, then the mini stream as a whole padded to 512. ref gets the mini
 * stream's length including the 64-byte padding but not the final 512 padding.
 */
private static boolean writeSectors(BinaryOutput writer, ArgList args, IntHolder2 ref) {
  boolean ok = true;
  {
    int count = CurrencyData.sizeOf(args);
    for (int i = 0; i < count; i++) {
      Node2 node = CurrencyData.entryAt(args, i);
      if (node instanceof DataNode) {
        DataNode dataNode = (DataNode) node;
        if (!miniStreamEnabled || (dataNode.length >= 4096)) {
          if (!writePadded(writer, dataNode.data, dataNode.length, (char) 512)) {
            ok = false;
            break;
          }
        }
      }
    }
  }
  if (miniStreamEnabled) {
    int start = writer.position();
    {
      int count2 = CurrencyData.sizeOf(args);
      for (int j = 0; j < count2; j++) {
        Node2 node = CurrencyData.entryAt(args, j);
        if (node instanceof DataNode) {
          DataNode dataNode = (DataNode) node;
          if ((dataNode.length > 0) && (dataNode.length < 4096)) {
            if (!writePadded(writer, dataNode.data, dataNode.length, (char) 64)) {
              ok = false;
              break;
            }
          }
        }
      }
    }
    int written = writer.position() - start;
    // << 9 multiplies by 512, so padding happens only when the mini stream is not already
    // sector-aligned.
    if (((written + 512 - 1) / 512) << 9 > written) {
      if (ok) {
        writer.padTo(0, 512);
      }
    }
    ref.value = written;
  }
  return ok;
}

/**
 * Counts 512-byte sectors of streams stored outside the mini stream, using the same size rule as
 * the writers.
 */
private static int countLargeSectorsTotal(ArgList args) {
  int count = CurrencyData.sizeOf(args);
  int total = 0;
  for (int i = 0; i < count; i++) {
    Node2 node = CurrencyData.entryAt(args, i);
    if (node instanceof DataNode) {
      DataNode dataNode = (DataNode) node;
      if (!miniStreamEnabled || (dataNode.length >= 4096)) {
        total += ((dataNode.length + 512 - 1) / 512);
      }
    }
  }
  return total;
}

/**
 * Counts the sectors placed before the DIFAT, FAT and directory: regular streams, mini stream and
 * mini FAT.
 */
private static int computeTotalSectors(ArgList args) {
  return countLargeSectorsTotal(args) + computeMiniStreamSectors(args) + computeMiniFatSectors(args);
}

/**
 * One directory sector holds four 128-byte entries, plus one extra entry for the root; 6 nodes
 * make 7 entries and 2 sectors.
 */
private static int computeDirectorySectors(ArgList args) {
  return (CurrencyData.countOf(args) + 1 + 4 - 1) / 4;
}

/**
 * Estimates FAT sectors for e data sectors, f directory sectors and total DIFAT sectors. The first
 * FAT sector covers 127 - f data entries and each further one covers 127 more; e = 300 and f = 2
 * give (175 + 126) / 127 + 1 = 3.
 */
private static int computeFatSectors(ArgList args) {
  int total = 0;
  int e = computeTotalSectors(args);
  int f = computeDirectorySectors(args);
  int result;
  // Repeat until the DIFAT sector count no longer grows.
  while (true) {
    int capacity = 127 - f;
    if ((e + total) > capacity) {
      result = ((((e + total) - capacity) + 127 - 1) / 127) + 1;
    } else {
      result = 1;
    }
    // Up to 109 FAT sectors fit in the header table, so no DIFAT sector needs counting.
    if (result <= 109) {
      break;
    }
    // Otherwise the needed DIFAT sectors are added to the data count, and the estimate repeats
    // until that count stops growing.
    int extra = ((result - 109 + 127 - 1) / 127);
    if (extra <= total) {
      break;
    } else {
      total = extra;
    }
  }
  return result;
}

/**
 * Builds the mini FAT: each non-empty small stream's mini sectors chain n to n + 1 and end with
 * -2. ref gets the entry count, and null means there is no mini stream.
 */
private static int[] buildMiniFat(ArgList args, IntHolder2 ref) {
  if (miniStreamEnabled) {
    int count = CurrencyData.sizeOf(args);
    int total = 0;
    for (int i = 0; i < count; i++) {
      Node2 node = CurrencyData.entryAt(args, i);
      if (node instanceof DataNode) {
        DataNode dataNode = (DataNode) node;
        if (dataNode.length < 4096) {
          total += ((dataNode.length + 64 - 1) / 64);
        }
      }
    }
    if (total > 0) {
      int[] fat = new int[total];
      ref.value = total;
      {
        int count2 = CurrencyData.sizeOf(args);
        int k = 0;
        for (int i = 0; i < count2; i++) {
          Node2 node = CurrencyData.entryAt(args, i);
          if (node instanceof DataNode) {
            DataNode dataNode = (DataNode) node;
            // Empty streams are skipped, since they took no mini sectors in the count above.
            if ((dataNode.length > 0) && (dataNode.length < 4096)) {
              int sectors = (dataNode.length + 64 - 1) / 64;
              for (int m = 0; m < sectors - 1; m++) {
                fat[k] = k + 1;
                k++;
              }
              fat[k++] = -2;
            }
          }
        }
      }
      return fat;
    }
  }
  return null;
}

/**
 * Writes the mini FAT padded with -1 to a whole sector; a null table writes nothing and succeeds.
 */
private static boolean writeFatChainPadded(BinaryOutput writer, BlockState header, int[] fat, int count) {
  boolean ok = true;
  if (fat != null) {
    ok = true;
    for (int i = 0; i < count; i++) {
      ok = ok && CurrencyData.writeInt32(writer, fat[i]);
    }
    int perSector = (1 << header.charD) / 4;
    int rest = count % perSector;
    if (rest != 0) {
      int pad = perSector - rest;
      for (int i = 0; i < pad; i++) {
        ok = ok && CurrencyData.writeInt32(writer, -1);
      }
    }
  }
  return ok;
}

/**
 * Writes a complete file in layout order: header, stream data and mini stream, mini FAT, DIFAT,
 * FAT and directory. Each step runs only if the previous one succeeded, so false can leave partial
 * output in writer.
 */
public static boolean writeCompoundFile(BinaryOutput writer, int size, BlockState header, TriBool state, Node2 root, ArgList args, ValueSlot2 slot) {
  boolean ok = false;
  IntHolder2 ref = new IntHolder2(0);
  // The mini FAT is built first because its entry count, returned in ref, is needed when it is
  // written.
  int[] fat = buildMiniFat(args, ref);
  BlockState header2 = buildHeader(header, args);
  if (writeHeader(writer, header2)) {
    IntHolder2 ref1 = new IntHolder2(0);
    if (writeSectors(writer, args, ref1)) {
      if (writeFatChainPadded(writer, header2, fat, ref.value)) {
        if (writeDifat(writer, header2, args)) {
          {
            IntHolder2 ref3 = new IntHolder2(0);
            if (writeFatChain(writer, header2, buildFatChain(header2, args, ref3), ref3.value)) {
              // The directory needs the mini stream length measured by writeSectors, so it is
              // built only after the data is written.
              ValueList records = buildDirectory(state, root, args, ref1.value, size);
              if (writeFat(writer, header2, records, slot)) {
                ok = true;
              }
              CurrencyData.disposeList(records);
              if (records != null) {
                records.release();
              }
            }
          }
        }
      }
    }
  }
  header2.release();
  return ok;
}

/**
 * Serialises document into a new buffer. When a root record exists, its colour bit is passed on as
 * state.
 */
public static ByteBuffer2 writeDocumentSection(LookupTable2 document, ValueSlot2 slot) {
  StreamRecord root = CurrencyData.itemAt(document.headA, 0);
  TriBool state = TriBool._invalid_bool;
  if (root != null) {
    state = ((root.stream.lengthHigh & 1) == (byte) ColorIndex.de_black.value) ? TriBool._true : TriBool._false;
  }
  return writeToData(0, document.cache, state, document.root, document.headB, slot);
}

/**
 * Any exception while writing is swallowed and gives null, as a failed write does.
 */
private static ByteBuffer2 writeToData(int size, BlockState header, TriBool state, Node2 root, ArgList args, ValueSlot2 slot) {
  ByteBuffer2 data = null;
  try {
    ByteArrayWriter buffer = new ByteArrayWriter(10240);
    if (writeCompoundFile(buffer, 0, header, state, root, args, slot)) {
      data = buffer.detachBuffer();
    } else {
      data = null;
    }
    buffer.release();
  } catch (Exception e) {
    // Any failure yields no data.
  }
  return data;
}

/**
 * Like writeDocumentSection, but writes straight to writer and passes document.count as size.
 */
public static boolean writeDocument(BinaryOutput writer, LookupTable2 document, ValueSlot2 slot) {
  StreamRecord root = CurrencyData.itemAt(document.headA, 0);
  TriBool state = TriBool._invalid_bool;
  if (root != null) {
    state = ((root.stream.lengthHigh & 1) == (byte) ColorIndex.de_black.value) ? TriBool._true : TriBool._false;
  }
  return writeCompoundFile(writer, document.count, document.cache, state, document.root, document.headB, slot);
}

/**
 * Returns an empty document.
 */
public static LookupTable2 newDocument() {
  return new LookupTable2();
}
}
