/*
 * Holds positioned tile byte arrays in a fixed-length array indexed by tile number, plus a
 * bits-per-pixel setting that defaults to 32.
 */
package com.quamevio.viewer;

public class TileStore {
	
	public static class Tile {

		int x;
		int y;
		byte [] data;
		
		void set( int x, int y, byte [] tile ) {
			this.x = x;
			this.y = y;
			this.data = tile;
		}

    public int getX() {
      return x;
    }

    public int getY() {
      return y;
    }

    public byte[] getData() {
      return data;
    }
	}
	
	static final int TILE_MAGIC = 3323;

	private Tile [] tiles;

  private short tileSize;

  private byte bitsPerPixel = 32;

  private void allocateTiles() {
    // tileSize is used as the slot count; tiles stays null until a non-zero size is set.
    tiles = new Tile[tileSize];
  }
	
	public void clear() {
	  if (tiles != null) {
	    for(int i = 0; i < tiles.length; i++) {
	      tiles[i] = null;
	    }
	  }
	}
	
	public void putTile(int index, int x, int y, byte [] tileData) {
	  Tile tile = tiles[index];
	  // Tile objects are reused across puts; only the reference to tileData is kept.
	  if (tile == null) {
	    tile = new Tile();
	    tiles[index] = tile;
	  }
		tile.set(x, y, tileData);
	}
	
	public Tile getTile(int index) {
		return tiles[index]; 
	}

  public void setBitsPerPixel(byte bitsPerPixel) {
    this.bitsPerPixel = bitsPerPixel;
  }

  public byte getBitsPerPixel() {
    return bitsPerPixel;
  }

  public void setTileSize(short size) {
    // Only a changed size reallocates, which drops all stored tiles; getTile returns null for
    // empty slots.
    if (tileSize != size) {
      tileSize = size;
      allocateTiles();
    }
  }
}
