package com.quamevio.viewer.message;

import com.quamevio.viewer.ViewerBase;
import java.io.DataInputStream;
import java.io.IOException;

public class GlyphCacheConfigMsg extends Msg {

  private short cacheSize;
  private byte cacheFlags;

  public void readPayload(DataInputStream i_in) throws IOException {
    cacheSize = i_in.readShort();
    cacheFlags = i_in.readByte();
    i_in.readByte();
    i_in.readInt();
    i_in.readInt();
    i_in.readInt();
    state = Msg.STATE_BODY;
  }

  public int getSize() {
    return 16;
  }

  public void apply(ViewerBase viewer) {
    viewer.setCompression(cacheSize, cacheFlags);
  }

  public String toString() {
    return "MsgConfigGlyphCache";
  }
}
