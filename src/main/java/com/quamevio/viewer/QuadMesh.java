/*
 * Builds direct, native-order vertex, index and texture-coordinate buffers for one axis-aligned
 * rectangle drawn as two triangles.
 */
package com.quamevio.viewer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

class QuadMesh {
  protected FloatBuffer vertices;
  protected ShortBuffer indices;
  protected FloatBuffer texCoords;
  private int width;
  private int height;
  protected int indexCount;

  public int getIndexCount() {
    return indexCount;
  }

    public QuadMesh(int width, int height) {
      this(0, 0, width, height);
    }

    public QuadMesh(int left, int top, int width, int height) {
      this.width = width;
      this.height = height;
      // Triangles 0-1-2 and 1-3-2 share the edge between vertices 1 and 2.
      short [] indices = new short[3 *2];
      // 0, 1, 2, 1, 3, 2 == 6
      indices[0]=0; // 0
      indices[1]=1;
      indices[2]=2;
      indices[3]=1; // 1
      indices[4]=3;
      indices[5]=2;
      indexCount = indices.length;
      
        setQuadPosition(left, top);
        setIndices(indices);
      // The vertical texture coordinate is flipped: top vertices get v = 1 and bottom vertices get
      // v = 0.
      setTexCoords(new float[]{0f, 1f, 
		      				   1f, 1f,
                               0f, 0f,
		      				   1f, 0f});
    }
    public void setQuadPosition(int left, int top) {
      // Uses the size fixed in the constructor. For example, left 10, top 20, width 100 and height
      // 50 give corners from (10, 20) to (110, 70), in the order top-left, top-right, bottom-left,
      // bottom-right.
      float right = (float) left + width;
      float bottom = (float) top + height;
        float[] vertices = {
                // X, Y, Z
                left, top, 0.0f,
                right, top, 0.0f,
        		left,bottom, 0.0f,
                right, bottom, 0.0f,
        };
        setVertices(vertices);
    }

  public FloatBuffer getTexCoords() {
    return texCoords;
  }

  protected void setTexCoords(float[] uvtexcoords) {
  	 // Each setter allocates a new buffer sized in bytes, 4 per float and 2 per short, and rewinds
  	 // it after put so readers start at the first element.
  	 ByteBuffer buffer = ByteBuffer.allocateDirect(uvtexcoords.length * 4); // float
    buffer.order(ByteOrder.nativeOrder());
    texCoords = buffer.asFloatBuffer();
    texCoords.put(uvtexcoords);
    ((Buffer) texCoords).position(0);
  }

  public ShortBuffer getIndices() {
    return indices;
  }

  protected void setIndices(short [] quadindices) {
    ByteBuffer buffer = ByteBuffer.allocateDirect(quadindices.length * 2); // Short
    buffer.order(ByteOrder.nativeOrder());
    indices = buffer.asShortBuffer();
    indices.put(quadindices);
    ((Buffer) indices).position(0);
  }

  public FloatBuffer getVertices() {
    return vertices;
  }

  protected void setVertices(float[] quadvertices) {
    ByteBuffer buffer = ByteBuffer.allocateDirect(quadvertices.length * 4); // Float
    buffer.order(ByteOrder.nativeOrder());
    vertices = buffer.asFloatBuffer();
    vertices.put(quadvertices);
    ((Buffer) vertices).position(0);
  }
}
