/*
 * Loads a bitmap resource into one OpenGL ES texture and draws it as a two-triangle quad at a
 * given position, alignment and scale. load must run with a current GL context before draw, which
 * returns early while no texture id exists. release clears the references, so draw does nothing
 * again until the next load. The bitmap is resampled to the sizes TileRenderer.nextPowerOfTwo
 * returns, while the quad keeps the original pixel size and the texture coordinates span 0 to 1,
 * so the whole image is stretched over the quad.
 */
package com.quamevio.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class TextureSprite {
    public final static int ALIGN_TOP_LEFT = 0;

    public final static int ALIGN_BOTTOM_LEFT = 1;

    public final static int ALIGN_CENTER = 2;

    private Context context;

    private int resourceId;

    private int width;

    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private int[] textureIds;

    private FloatBuffer vertexBuffer;

    private ShortBuffer indexBuffer;

    private FloatBuffer texCoordBuffer;

    public TextureSprite(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }

    public void release() {
        context = null;
        textureIds = null;
        vertexBuffer = null;
        indexBuffer = null;
        texCoordBuffer = null;
    }

    public void draw(GL10 gl, int align, float x, float y, float scale) {
        if (textureIds == null)
            return;

        // Resetting the matrix stops transforms from earlier draws from piling up; translating
        // before scaling leaves x and y unscaled while the alignment shift below is scaled.
        gl.glLoadIdentity();
        gl.glTranslatef(x, y, 0f);
        gl.glScalef(scale, scale, 1f);
        switch (align) {
        case ALIGN_BOTTOM_LEFT:
            gl.glTranslatef(0f, -height, 0f);
            break;
        case ALIGN_CENTER:
            // For a 64 x 32 sprite at scale 2 the centre shift is -32, -16 in sprite units, which
            // moves it 64 by 32 on screen.
            gl.glTranslatef(width / -2f, height / -2f, 0f);
            break;
        default:
            break;
        }

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        // Three components per texture coordinate match the twelve-float texcoord array, one
        // triple per vertex.
        gl.glTexCoordPointer(3, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),
                GL10.GL_UNSIGNED_SHORT, indexBuffer);
    }

    public void load(GL10 gl) {
        Bitmap bitmap = BitmapFactory.decodeResource(
                citrix.android.content.Context.getResources(context),
                resourceId);
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        // A texture id is generated only on the first load; later loads upload into the same id.
        if (textureIds == null) {
            textureIds = new int[1];
            gl.glGenTextures(1, textureIds, 0);
        }

        Bitmap resampled = Bitmap.createScaledBitmap(bitmap,
                TileRenderer.nextPowerOfTwo(width), TileRenderer
                        .nextPowerOfTwo(height), false);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, resampled, 0);

        // Both bitmaps can be recycled once texImage2D has copied their pixels to GL.
        bitmap.recycle();
        resampled.recycle();

        // Built only once, so the quad keeps the width and height from the first load.
        if (vertexBuffer == null) {
            float[] vertices = { 0.0f, 0.0f, 0.0f, 0.0f, height, 0.0f, width,
                    height, 0.0f, width, 0.0f, 0.0f };
            // Buffers to be passed to gl*Pointer() functions
            // must be direct, i.e., they must be placed on the
            // native heap where the garbage collector cannot
            // move them.
            //
            // Buffers with multi-byte datatypes (e.g., short, int, float)
            // must have their byte order set to native order
            ByteBuffer vertexByteBuffer = ByteBuffer
                    .allocateDirect(vertices.length * 4);
            vertexByteBuffer.order(ByteOrder.nativeOrder());
            vertexBuffer = vertexByteBuffer.asFloatBuffer();
            vertexBuffer.put(vertices);
            vertexBuffer.position(0);
        }

        if (indexBuffer == null) {
            // Two triangles, 0-1-2 and 0-2-3, cover the quad's four corners.
            short[] indices = { 0, 1, 2, 0, 2, 3 };
            ByteBuffer indexByteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
            indexByteBuffer.order(ByteOrder.nativeOrder());
            indexBuffer = indexByteBuffer.asShortBuffer();
            indexBuffer.put(indices);
            indexBuffer.position(0);
        }

        if (texCoordBuffer == null) {
            // Corners map to texture corners in vertex order, so vertex (0, height) gets t = 1.
            float[] texcoords = { 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f,
                    1.0f, 0.0f, 1.0f, 0.0f, 0.0f };
            ByteBuffer texCoordByteBuffer = ByteBuffer.allocateDirect(texcoords.length * 4);
            texCoordByteBuffer.order(ByteOrder.nativeOrder());
            texCoordBuffer = texCoordByteBuffer.asFloatBuffer();
            texCoordBuffer.put(texcoords);
            texCoordBuffer.position(0);
        }
    }
}
