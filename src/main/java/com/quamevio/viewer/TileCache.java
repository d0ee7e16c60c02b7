/*
 * Keeps two grids of tile byte arrays, front and back, each with eight slots per column and row.
 * Tiles move from front to back as they are stored or loaded.
 */
package com.quamevio.viewer;

import java.lang.reflect.Array;

public class TileCache {

  public static final int SLOT_COUNT = 8;

  ByteGrid front;
  ByteGrid back;

  public void resize(int colCount, int rowCount) {
    front = new ByteGrid(colCount, rowCount);
    back = new ByteGrid(colCount, rowCount);
  }

  // Store the front slot tile to the back slot (i.e. previous slot) cache
  public void store(int col, int row, int frontSlot, boolean zoom, int cacheSlot,
                    byte[] tile) {
    if (zoom) {
      // With zoom, the tile argument is ignored: the front tile moves to the back slot, and the
      // front slot is left null.
      byte[] streamTile = front.get(col, row, frontSlot);
      back.put(col, row, cacheSlot, streamTile);
      front.put(col, row, frontSlot, null);
    } else {
      front.put(col, row, frontSlot, tile);
    }
  }

  // Load specified front slot tile from its cache slot (i.e. previous slot)
  public byte[] load(int col, int row, int stateSlot, boolean load_from_cache,
                     int cacheSlot) {
    byte[] tile;

    if (load_from_cache) {
      tile = back.get(col, row, cacheSlot);
    } else {
      tile = front.get(col, row, stateSlot);
      // An uncached load moves the tile to the back slot and clears the front, so a second such
      // load returns null.
      back.put(col, row, cacheSlot, tile);
      front.put(col, row, stateSlot, null);
    }
    
    return tile;
  }

  static class ByteGrid {

    byte[][][][] data;

    ByteGrid(int width, int height) {
      // Creates byte[width][height][8][], with every entry null until put.
      data = (byte[][][][]) Array.newInstance(byte[].class, width, height, SLOT_COUNT);
    }

    void put(int col, int row, int slot, byte[] tile) {
      data[col][row][slot] = tile;
    }

    byte[] get(int col, int row, int slot) {
      return data[col][row][slot];
    }
  }
}
