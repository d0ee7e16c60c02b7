/*
 * Renders a full-screen page quad with OpenGL ES 2.0 and drives a timed animation whose frames
 * come from subclasses through onProgress. setPages stores the bitmaps. resize sets the viewport,
 * builds and activates the shader program, looks up uniform and attribute locations, uploads
 * projection, rotation and origin, loads the textures and draws the resting quad. configure sets
 * duration and direction, start stamps the start time, and each draw clears the screen and, until
 * done, advances update. When a run ends, update draws the front page flat once and then deletes
 * the buffer, textures, shaders and program, so another run needs resize before drawing. create
 * picks the subclass for an effect id through EffectTypeMap.
 */
package formula;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * OpenGL ES 2.0 page animations and effects.
 */
public class PageEffect {
	public static boolean isEnabled = true;

	/**
	 * Z coordinate passed to the origin uniform
	 */
	protected static int aspectOffset = -1;

	/**
	 * Bytes per float
	 */
	private static int bytesPerFloat = 4;

	/**
	 * Floats per vertex (position, texture coordinates, alpha)
	 */
	protected static int floatsPerVertex = 6;
	
	protected boolean paused = false;
	
	/**
	 * Flag to indicate whether attribs already bound
	 */
	protected boolean attribsBound = false;

	/**
	 * Normalized time point and duration for current loop
	 */
	float elapsed, duration;
	
	/**
	 * Animation timestamps in milliseconds
	 */
	long lastTime, startTime;
			
	/**
	 * Flags indicate animation/loop status 
	 */
	private boolean pendingReset = false;
	/**
	 * Set by update once the GL objects are freed; while true, draw only clears the screen, and
	 * start sets it back to false.
	 */
	protected boolean done = false;
		
	/**
	 * Viewport width and height, local transform matrices and animation direction
	 */
	int viewWidth = 512, viewHeight = 512;
	/**
	 * baseMatrix is the identity set in resize; currentMatrix is rebuilt from it both at setup and
	 * at reset, so a run ends with no leftover rotation.
	 */
	Matrix4 baseMatrix, currentMatrix;
	int direction;
	
	// GLES program id
	private int program;

	// GLES shader ids attached to the program
	private int vertexShader, fragmentShader;
	
	// Vertex buffer id
	private int[] vertexBuffer = new int[1];
	
	// Array of page textures (front and back)
	int[] textures = new int[2];

	// Animated page textures
	private Bitmap frontPage, backPage;

	// GL program uniform locations
	int[] uniformLocations = new int[UniformIndex.COUNT - 1];

	// GL program attribute locations
	private int[] attribLocations = new int[AttribIndex.COUNT - 1];
	
	/**
	 * Euclidean length of the first three components; normalize divides by it, so a zero-length
	 * axis gives NaN components.
	 */
	private static double length(float[] vec) {
		return Math.sqrt(Math.pow(vec[0], 2.0) + Math.pow(vec[1], 2.0) + Math.pow(vec[2], 2.0));
	}

	private static float[] normalize(float[] vec) {
		return new float[] { (float) (vec[0] / length(vec)), (float) (vec[1] / length(vec)), (float) (vec[2] / length(vec)) };
	}

	/**
	 * Applies the matrix with an implied w of 1, reading values 0 to 3 as the row for x, 4 to 7
	 * for y and 8 to 11 for z; values 12 to 15 do not enter the result.
	 */
	protected static float[] transformPoint(float[] vec, Matrix4 matrix) {
		return new float[] { vec[0] * matrix.values[0] + vec[1] * matrix.values[1] + vec[2] * matrix.values[2] + matrix.values[3], vec[0] * matrix.values[4] + vec[1] * matrix.values[5] + vec[2] * matrix.values[6] + matrix.values[7], vec[0] * matrix.values[8] + vec[1] * matrix.values[9] + vec[2] * matrix.values[10] + matrix.values[11] };
	}

	/**
	 * Builds the projection from fovy in degrees: half the angle gives the cotangent, e.g. fovy 90
	 * gives π/4 and a cotangent of 1, so values[0] = 1/aspect and values[5] = 1, with every other
	 * entry zeroed except the fixed depth terms.
	 */
	private Matrix4 perspective(float fovy, float aspect, float zNear, float zFar) {
		Matrix4 result = new Matrix4(this);
		float cotangent;
		// Converts fovy from degrees to radians and halves it.
		float radians = (float) (fovy * 0.017453292519943295D) / 2f;
		cotangent = (float) (1d / Math.tan(radians));

		result.values[1] = 0f;
		result.values[2] = 0f;
		result.values[3] = 0f;
		result.values[4] = 0f;
		result.values[6] = 0f;
		result.values[7] = 0f;
		result.values[8] = 0f;
		result.values[9] = 0f;
		result.values[12] = 0f;
		result.values[13] = 0f;
		result.values[15] = 0f;

		// resize passes a negative aspect, so this term is negative and mirrors x in clip space.
		result.values[0] = cotangent / aspect;
		result.values[5] = cotangent;
		// depth terms for the fixed planes zNear = 0.1, zFar = 100
		result.values[10] = -1.002002f;
		// GL reads the uploaded array column-major, so this entry writes -z into w for the
		// perspective divide.
		result.values[11] = -1f;
		result.values[14] = -0.2002002f;
		return result;
	}

	/**
	 * Returns the point at angle t radians and distance s from (cx, cy); e.g. (0, 0, 1, π/2) gives
	 * about (0, 1).
	 */
	protected static float[] pointOnCircle(float cx, float cy, float s, float t) {
		float dx, dy;
		dx = (float) (cx + s * Math.cos(t));
		dy = (float) (cy + s * Math.sin(t));
		return new float[] { dx, dy };
	}

	/**
	 * x and y lie on a circle of radius r around the origin at angle t radians, and s becomes z.
	 */
	protected static float[] pointOnSphere(float cx, float cy, float r, float t, float s) {
		return new float[] { (float) (r * Math.cos(t) + 0d), (float) (r * Math.sin(t) + 0d), s };
	}

	/**
	 * Packs one interleaved vertex as vec, then vec2, then alpha. vec and vec2 together must hold
	 * floatsPerVertex - 1 floats (3 position plus 2 texture) so that alpha lands at index 5, where
	 * drawQuad's offsets expect it; more floats than that throw ArrayIndexOutOfBoundsException.
	 */
	protected static float[] appendVertex(float[] vec, float[] vec2, float alpha) {
		int i, j;
		j = 0;
		float[] result = new float[floatsPerVertex];
		for (i = 0; i < vec.length; ++i) {
			result[j] = vec[i];
			j = j + 1;
		}
		for (i = 0; i < vec2.length; ++i) {
			result[j] = vec2[i];
			j = j + 1;
		}
		result[j] = alpha;
		return result;
	}

	/**
	 * Column-major product lhs × rhs: result[col*4 + row] sums lhs[k*4 + row] × rhs[col*4 + k]
	 * over k, so rotate(m, ...) applies the rotation first and m after it.
	 */
	private Matrix4 multiply(Matrix4 lhs, Matrix4 rhs) {
		Matrix4 result = new Matrix4(this);
		result.values[0] = lhs.values[0] * rhs.values[0] + lhs.values[4] * rhs.values[1] + lhs.values[8] * rhs.values[2] + lhs.values[12] * rhs.values[3];
		result.values[4] = lhs.values[0] * rhs.values[4] + lhs.values[4] * rhs.values[5] + lhs.values[8] * rhs.values[6] + lhs.values[12] * rhs.values[7];
		result.values[8] = lhs.values[0] * rhs.values[8] + lhs.values[4] * rhs.values[9] + lhs.values[8] * rhs.values[10] + lhs.values[12] * rhs.values[11];
		result.values[12] = lhs.values[0] * rhs.values[12] + lhs.values[4] * rhs.values[13] + lhs.values[8] * rhs.values[14] + lhs.values[12] * rhs.values[15];
		result.values[1] = lhs.values[1] * rhs.values[0] + lhs.values[5] * rhs.values[1] + lhs.values[9] * rhs.values[2] + lhs.values[13] * rhs.values[3];
		result.values[5] = lhs.values[1] * rhs.values[4] + lhs.values[5] * rhs.values[5] + lhs.values[9] * rhs.values[6] + lhs.values[13] * rhs.values[7];
		result.values[9] = lhs.values[1] * rhs.values[8] + lhs.values[5] * rhs.values[9] + lhs.values[9] * rhs.values[10] + lhs.values[13] * rhs.values[11];
		result.values[13] = lhs.values[1] * rhs.values[12] + lhs.values[5] * rhs.values[13] + lhs.values[9] * rhs.values[14] + lhs.values[13] * rhs.values[15];
		result.values[2] = lhs.values[2] * rhs.values[0] + lhs.values[6] * rhs.values[1] + lhs.values[10] * rhs.values[2] + lhs.values[14] * rhs.values[3];
		result.values[6] = lhs.values[2] * rhs.values[4] + lhs.values[6] * rhs.values[5] + lhs.values[10] * rhs.values[6] + lhs.values[14] * rhs.values[7];
		result.values[10] = lhs.values[2] * rhs.values[8] + lhs.values[6] * rhs.values[9] + lhs.values[10] * rhs.values[10] + lhs.values[14] * rhs.values[11];
		result.values[14] = lhs.values[2] * rhs.values[12] + lhs.values[6] * rhs.values[13] + lhs.values[10] * rhs.values[14] + lhs.values[14] * rhs.values[15];
		result.values[3] = lhs.values[3] * rhs.values[0] + lhs.values[7] * rhs.values[1] + lhs.values[11] * rhs.values[2] + lhs.values[15] * rhs.values[3];
		result.values[7] = lhs.values[3] * rhs.values[4] + lhs.values[7] * rhs.values[5] + lhs.values[11] * rhs.values[6] + lhs.values[15] * rhs.values[7];
		result.values[11] = lhs.values[3] * rhs.values[8] + lhs.values[7] * rhs.values[9] + lhs.values[11] * rhs.values[10] + lhs.values[15] * rhs.values[11];
		result.values[15] = lhs.values[3] * rhs.values[12] + lhs.values[7] * rhs.values[13] + lhs.values[11] * rhs.values[14] + lhs.values[15] * rhs.values[15];
		return result;
	}

	/**
	 * Builds a rotation by angle radians about the normalized axis, laid out column-major with
	 * zero translation and values[15] = 1. An angle of 0 gives cosine 1 and sine 0, so the result
	 * is the identity.
	 */
	protected final Matrix4 rotationMatrix(float angle, float[] axis) {
		Matrix4 result = new Matrix4(this);
		float[] unit = normalize(axis);
		float cosine, sine;
		cosine = (float) Math.cos(angle);
		float _cosine = 1f - cosine;
		sine = (float) Math.sin(angle);
		result.values[0] = unit[0] * _cosine * unit[0] + cosine;
		result.values[1] = unit[0] * _cosine * unit[1] + unit[2] * sine;
		result.values[2] = unit[0] * _cosine * unit[2] - unit[1] * sine;
		result.values[3] = 0f;
		result.values[4] = unit[0] * _cosine * unit[1] - unit[2] * sine;
		result.values[5] = unit[1] * _cosine * unit[1] + cosine;
		result.values[6] = unit[1] * _cosine * unit[2] + unit[0] * sine;
		result.values[7] = 0f;
		result.values[8] = unit[0] * _cosine * unit[2] + unit[1] * sine;
		result.values[9] = unit[1] * _cosine * unit[2] - sine * unit[0];
		result.values[10] = unit[2] * (_cosine * unit[2]) + cosine;
		result.values[11] = 0f;
		result.values[12] = 0f;
		result.values[13] = 0f;
		result.values[14] = 0f;
		result.values[15] = 1f;
		return result;
	}

	/**
	 * With angle 0, as in resize and update, the result is a new Matrix4 with the same values as
	 * m, since the rotation is the identity.
	 */
	final Matrix4 rotate(Matrix4 m, float angle, float[] axis) {
		return multiply(m, rotationMatrix(angle, axis));
	}

	/**
	 * Computes 3x²(1−x)+x³, which equals 3x²−2x³, and clamps it to 0 below 0 and to 1 at or above
	 * 1; e.g. 0.25 gives 0.15625 and 0.5 gives 0.5.
	 */
	protected static float easeInOut(float x) {
		float value = (float) (Math.pow(x, 2) * 3 * (1f - x) + Math.pow(x, 3));
		if (x >= 1f) {
			return 1f;
		}
		if (x <= 0f) {
			return 0f;
		}
		return value;
	}

	/**
	 * effectType indexes EffectTypeMap.effectMap at effectType - 1, so an id of 0, or one greater
	 * than the map's length, throws ArrayIndexOutOfBoundsException. A slot the map left at 0 falls
	 * to default, so callers must check for null.
	 */
	public static PageEffect create(int effectType) {
		PageEffect result;
		switch (EffectTypeMap.effectMap[effectType - 1]) {
		case 1:
			result = new FadeEffect();
			break;
			
		case 2:
			result = new DissolveEffect();
			break;

		case 3:
			result = new PageCurlEffect();
			break;

		case 4:
			result = new RingRenderer();
			break;

		case 5:
			result = new WaveGridRenderer();
			break;

		case 6:
			result = new WaveEffect();
			break;

		case 7:
			result = new WaveRenderer();
			break;

		case 8:
			result = new RainDropEffect();
			break;

		case 9:
			result = new CubeRotateEffect();
			break;

		case 10:
			result = new BlockRenderer();
			break;

		case 11:
			result = new BarGraphRenderer();
			break;

		case 12:
			result = new GridWaveEffect();
			break;
		
		case 13:
			result = new CrossFadeEffect();
			break;

		default:
			result = null;
			break;
		}
		return result;
	}

	/**
	 * duration is in milliseconds, because update divides the clock time since start by it; e.g.
	 * 800 with 400 ms passed gives elapsed 0.5. It must be set before the first draw after start,
	 * and a duration of 0 makes elapsed non-finite.
	 */
	public final void configure(float duration, int direction) {
		this.direction = direction;
		this.duration = duration;
	}

	/**
	 * With attribsBound false, the next drawQuad re-enables and re-points all three vertex
	 * attributes. With the depth test off, quads draw in the order they are submitted, whatever
	 * their z.
	 */
	public final void start() {
		startTime = System.currentTimeMillis();
		lastTime = startTime;
		attribsBound = false;
		done = false;
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	}

	/**
	 * Called by update once per frame with false while the run lasts and once with true at reset;
	 * elapsed already holds that frame's progress when it is called.
	 */
	protected void onProgress(boolean eOf) {}

	/**
	 * Compiles both shaders, links them and makes the program current, which resize relies on
	 * because glUniform calls act on the program in use.
	 */
	private void initProgram() {
		int vshader, fshader;
		// Position becomes modelView × (rotation × (−x, y/aspect, z, 1) + origin); texture
		// coordinates and per-vertex alpha pass through as varyings.
		vshader = GLViewRenderer.compileShader(GLES20.GL_VERTEX_SHADER, (""
			+ "precision mediump float;" 
			+ "precision lowp int;"
			+ "uniform float aspect;" 
			+ "uniform mat4 modelView;"
			+ "uniform mat4 rotation;" 
			+ "uniform vec4 origin;" 
			+ "attribute highp vec4 vertexCoords;"
			+ "attribute vec2 vertexTexture;" 
			+ "attribute float vertexAlpha;" 
			+ "varying vec2 v_texCoord;"
			+ "varying float v_texAlpha;" 
			+ "void main(void){" 
			+ "    v_texAlpha = vertexAlpha;" 
			+ "    v_texCoord = vertexTexture;" 
			+ "    vec4 coords = vec4(-vertexCoords.x, vertexCoords.y / aspect, vertexCoords.z, 1.0);" 
			+ "    vec4 position = (rotation * coords) + origin;" 
			+ "    gl_Position = modelView * position;" 
			+ "}")
		);
		// The vertex alpha scales all four channels of the texture colour, the alpha uniform then
		// scales the alpha channel, and brightness × that final alpha is added to every channel.
		fshader = GLViewRenderer.compileShader(GLES20.GL_FRAGMENT_SHADER, (""
			+ "precision mediump float;" 
			+ "precision lowp int;"
			+ "uniform sampler2D u_map;" 
			+ "uniform float brightness;" 
			+ "uniform float alpha;"
			+ "varying vec2 v_texCoord;" 
			+ "varying float v_texAlpha;" 
			+ "varying lowp vec4 colorOut;"
			+ "void main(void){" 
			+ "    vec4 fColor = v_texAlpha * texture2D(u_map, v_texCoord);"
			+ "    fColor.a =  fColor.a * alpha;" 
			+ "    gl_FragColor = fColor + vec4(brightness * fColor.a);" 
			+ "}")
		);

		program = GLES20.glCreateProgram();
		GLViewRenderer.checkGlError("glCreateProgram");

		GLES20.glAttachShader(program, vshader);
		GLViewRenderer.checkGlError("glAttachShader");

		GLES20.glAttachShader(program, fshader);
		GLViewRenderer.checkGlError("glAttachShader");

		GLES20.glLinkProgram(program);
		GLViewRenderer.checkGlError("glLinkProgram");

		GLES20.glUseProgram(program);
		GLViewRenderer.checkGlError("glUseProgram");

		// Kept so that update can delete both shaders and the program when a run ends.
		vertexShader = vshader;
		fragmentShader = fshader;
	}

	/**
	 * Creates a GL texture from the bitmap, uploads it as level 0 and returns its name, leaving it
	 * bound to GL_TEXTURE_2D.
	 */
	private static int loadTexture(Bitmap image) {
		int[] textures = new int[1];

		GLES20.glGenTextures(1, textures, 0);
		GLViewRenderer.checkGlError("glGenTextures");

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLViewRenderer.checkGlError("glBindTexture");

		// NEAREST needs no mipmaps, so a texture with only level 0 stays complete; a mipmap min
		// filter would leave it incomplete.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLViewRenderer.checkGlError("glTexParameteri");

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		GLViewRenderer.checkGlError("glTexParameteri");

		// Clamp-to-edge together with a non-mipmap filter is what OpenGL ES 2.0 needs for textures
		// whose sizes are not powers of two.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLViewRenderer.checkGlError("glTexParameteri");

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLViewRenderer.checkGlError("glTexParameteri");

		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, image, 0);
		GLViewRenderer.checkGlError("texImage2D");

		return textures[0];
	}

	/**
	 * Re-uploads vertices into the single vertex buffer on every call with GL_STREAM_DRAW, then
	 * draws count vertices using textureIndex, which is a GL texture name such as textures[0], not
	 * an array index. vertices must hold at least count × floatsPerVertex floats.
	 */
	final void drawQuad(int mode, float[] vertices, int count, int textureIndex) {
		// A direct, native-order buffer holds the floats for glBufferData; its position is reset
		// to 0 so the upload starts at the first float.
		FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) buffer.put(vertices)).position(0);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer[0]);
		GLViewRenderer.checkGlError("glBindBuffer");

		// The size in bytes is capacity × 4; e.g. the 24-float quad uploads 96 bytes.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * bytesPerFloat, buffer, GLES20.GL_STREAM_DRAW);
		GLViewRenderer.checkGlError("glBufferData");

		if(!attribsBound) {
			GLES20.glEnableVertexAttribArray(attribLocations[AttribIndex.VERTEX_COORDS - 1]);
			GLViewRenderer.checkGlError("glEnableVertexAttribArray");

			// The stride is 6 × 4 = 24 bytes: position takes 3 floats at offset 0, texture
			// coordinates 2 at offset 12 and alpha 1 at offset 20, matching appendVertex's order.
			// Each pointer captures the buffer bound at that moment, so it must be set while
			// vertexBuffer is bound.
			GLES20.glVertexAttribPointer(attribLocations[AttribIndex.VERTEX_COORDS - 1], 3, GLES20.GL_FLOAT, false, bytesPerFloat * floatsPerVertex, 0);
			GLViewRenderer.checkGlError("glVertexAttribPointer");

			GLES20.glEnableVertexAttribArray(attribLocations[AttribIndex.VERTEX_TEXTURE - 1]);
			GLViewRenderer.checkGlError("glEnableVertexAttribArray");

			GLES20.glVertexAttribPointer(attribLocations[AttribIndex.VERTEX_TEXTURE - 1], 2, GLES20.GL_FLOAT, false, floatsPerVertex * bytesPerFloat, bytesPerFloat * 3);
			GLViewRenderer.checkGlError("glVertexAttribPointer");

			GLES20.glEnableVertexAttribArray(attribLocations[AttribIndex.VERTEX_ALPHA - 1]);
			GLViewRenderer.checkGlError("glEnableVertexAttribArray");

			GLES20.glVertexAttribPointer(attribLocations[AttribIndex.VERTEX_ALPHA - 1], 1, GLES20.GL_FLOAT, false, floatsPerVertex * bytesPerFloat, bytesPerFloat * 5);
			GLViewRenderer.checkGlError("glVertexAttribPointer");
		}
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIndex);
		GLViewRenderer.checkGlError("glBindTexture");

		GLES20.glDrawArrays(mode, 0, count);
		GLViewRenderer.checkGlError("glDrawArrays");

		// Unbinding the texture and the buffer leaves no binding behind for the next caller; the
		// attribute pointers keep referring to vertexBuffer[0].
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLViewRenderer.checkGlError("glBindTexture");

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLViewRenderer.checkGlError("glBindBuffer");
	}

	/**
	 * Caps only from above: 1.3 gives 1, while -0.2 stays -0.2.
	 */
	static float clampToOne(float x) {
		return (float) Math.min(x, 1.0D);
	}

	/**
	 * index counts vertices, so index 2 writes floats 12 to 17. vertex must hold floatsPerVertex
	 * floats.
	 */
	protected static void copyInto(float[] vertices, int index, float[] vertex) {
		// A vertices array shorter than (index + 1) × 6 floats throws
		// ArrayIndexOutOfBoundsException.
		index = index * floatsPerVertex;
		for (int i = 0; i < floatsPerVertex; ++i) {
			vertices[i + index] = vertex[i];
		}
	}
	
	// Render each frame and update animation status
	protected final void draw() {
		// Both buffers are cleared every frame; once done is set, each frame shows only the clear
		// colour.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		if (!done)
			update();
	}
	
	/**
	 * The frame in which elapsed first reaches 1 still renders through onProgress(false) and only
	 * flags the reset. The next frame performs the reset, so the last animated frame is drawn at
	 * an elapsed of 1 or more.
	 */
	private void update() {
		float[] vertices;
		// e.g. duration 500 with 750 ms since start gives 1.5; values above 1 are not clamped
		// here.
		elapsed = (System.currentTimeMillis() - startTime) / duration;
		// when animation loop finished - reset to base state
		if (pendingReset) {
			elapsed = 0f;
			pendingReset = false;
			onProgress(true);
			// The same resting quad as in resize, drawn with the front texture and the identity
			// rotation, so the run ends on the unanimated front page.
			vertices = new float[] { -1f, -1f, 0f, 0f, 0f, 1f, 1f, -1f, 0f, 1f, 0f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 1f, 0f, 1f, 1f, 1f };
			currentMatrix = rotate(baseMatrix, 0f, new float[] { 0f, 0f, 1f });
			GLES20.glUniformMatrix4fv(uniformLocations[UniformIndex.ROTATION - 1], 1, false, currentMatrix.values, 0);
			GLViewRenderer.checkGlError("glUniformMatrix4fv");
			GLES20.glUniform4f(uniformLocations[UniformIndex.ORIGIN - 1], 0f, 0f, aspectOffset, 1f);
			GLViewRenderer.checkGlError("glUniform4f");
			drawQuad(GLES20.GL_TRIANGLE_STRIP, vertices, 4, textures[0]);
			// Deletion comes after the final draw so the resting quad is submitted first. From
			// here on the program, buffer and texture names are invalid until resize makes new
			// ones, while start only clears done.
			GLES20.glDeleteBuffers(1, vertexBuffer, 0);
			GLViewRenderer.checkGlError("glDeleteBuffers");
			GLES20.glDeleteTextures(2, textures, 0);
			GLViewRenderer.checkGlError("glDeleteTextures");
			GLES20.glDeleteShader(vertexShader);
			GLViewRenderer.checkGlError("glDeleteShader");
			GLES20.glDeleteShader(fragmentShader);
			GLViewRenderer.checkGlError("glDeleteShader");
			GLES20.glDeleteProgram(program);
			GLViewRenderer.checkGlError("glDeleteProgram");
			done = true;
		} else 
			// render animation frame
			onProgress(false);
		// After the reset branch elapsed is 0, so a finished run is never flagged again.
		if (elapsed >= 1f) {
			pendingReset = true;
		}
	}

	// Set the page bitmaps for the animation
	public final void setPages(Bitmap frontPage, Bitmap backPage) {
		// Only the references are stored; loadTexture reads the bitmaps during resize, so setPages
		// must come before resize.
		this.frontPage = frontPage;
		this.backPage = backPage;
	}

	/**
	 * x and y set the viewport origin and dx and dy its size. Every call builds a new program and
	 * buffer and reloads the textures, so it must run while a GL context is current.
	 */
	final void resize(int x, int y, int dx, int dy) {
		float[] vertices;
		viewWidth = dx;
		viewHeight = dy;

		GLES20.glViewport(x, y, viewWidth, viewHeight);
		initProgram();

		// Each location goes into slot id − 1 from UniformIndex; a name the linker removed returns
		// -1, and GL ignores uniform calls at location -1.
		uniformLocations[UniformIndex.ASPECT - 1] = GLES20.glGetUniformLocation(program, "aspect");
		GLViewRenderer.checkGlError("glGetUniformLocation");

		uniformLocations[UniformIndex.MODEL_VIEW - 1] = GLES20.glGetUniformLocation(program, "modelView");
		GLViewRenderer.checkGlError("glGetUniformLocation");

		uniformLocations[UniformIndex.BRIGHTNESS - 1] = GLES20.glGetUniformLocation(program, "brightness");
		GLViewRenderer.checkGlError("glGetUniformLocation");
		
		uniformLocations[UniformIndex.ALPHA - 1] = GLES20.glGetUniformLocation(program, "alpha");
		GLViewRenderer.checkGlError("glGetUniformLocation");

		uniformLocations[UniformIndex.ORIGIN - 1] = GLES20.glGetUniformLocation(program, "origin");
		GLViewRenderer.checkGlError("glGetUniformLocation");

		uniformLocations[UniformIndex.ROTATION - 1] = GLES20.glGetUniformLocation(program, "rotation");
		GLViewRenderer.checkGlError("glGetUniformLocation");

		attribLocations[AttribIndex.VERTEX_COORDS - 1] = GLES20.glGetAttribLocation(program, "vertexCoords");
		GLViewRenderer.checkGlError("glGetAttribLocation");

		attribLocations[AttribIndex.VERTEX_TEXTURE - 1] = GLES20.glGetAttribLocation(program, "vertexTexture");
		GLViewRenderer.checkGlError("glGetAttribLocation");

		attribLocations[AttribIndex.VERTEX_ALPHA - 1] = GLES20.glGetAttribLocation(program, "vertexAlpha");
		GLViewRenderer.checkGlError("glGetAttribLocation");

		// The negated height-to-width ratio: a 1080×1920 portrait view gives about −1.778, a
		// 1920×1080 landscape view −0.5625, and a square view −1.
		float aspect = -(float) viewHeight / viewWidth;
		GLES20.glUniform1f(uniformLocations[UniformIndex.ASPECT - 1], aspect);
		GLViewRenderer.checkGlError("glUniformMatrix4fv");
		float fov;
		// Portrait at −1.778 gives −45.34 × −1.778 + 6.02 ≈ 86.6 degrees; landscape at −0.5625
		// gives 80 × −0.5625 + 166.24 = 121.24; a square view takes 90.
		if (aspect < -1) {
			fov = (float) (-45.34 * aspect + 6.02);
		} else if (aspect > -1) {
			fov = (float) (80f * aspect + 166.24);
		} else {
			fov = 90;
		}
		Matrix4 matrix = perspective(fov, aspect, 0.1f, 100f);

		GLES20.glUniformMatrix4fv(uniformLocations[UniformIndex.MODEL_VIEW - 1], 1, false, matrix.values, 0);
		GLViewRenderer.checkGlError("glUniformMatrix4fv");
		matrix = new Matrix4(this);

		// The quad starts unrotated, because a rotation of 0 leaves this identity unchanged.
		matrix.values = new float[] { 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f }; // identity
		baseMatrix = matrix;
		currentMatrix = rotate(baseMatrix, 0f, new float[] { 0f, 0f, 1f });

		GLES20.glUniformMatrix4fv(uniformLocations[UniformIndex.ROTATION - 1], 1, false, currentMatrix.values, 0);
		GLViewRenderer.checkGlError("glUniformMatrix4fv");

		// aspectOffset (−1) shifts the quad to z = −1, so the projection's w comes out as 1 and
		// the quad sits in front of the camera.
		GLES20.glUniform4f(uniformLocations[UniformIndex.ORIGIN - 1], 0f, 0f, aspectOffset, 1f);
		GLViewRenderer.checkGlError("glUniform4f");

		// One buffer name serves every drawQuad upload, and update deletes it at the end of a run.
		GLES20.glGenBuffers(1, vertexBuffer, 0);
		GLViewRenderer.checkGlError("glGenBuffers");

		// Four vertices of x, y, z, u, v and alpha form a triangle strip over the corners (−1,−1),
		// (1,−1), (−1,1) and (1,1), with matching texture coordinates and alpha 1.
		vertices = new float[] { -1f, -1f, 0f, 0f, 0f, 1f, 1f, -1f, 0f, 1f, 0f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 1f, 0f, 1f, 1f, 1f };

		// A null front page leaves textures[0] unchanged, which is 0 before any load.
		if (frontPage != null)
			textures[0] = loadTexture(frontPage);

		textures[1] = loadTexture(backPage);
		// Draws the resting front page once so the view shows it before start is called.
		drawQuad(GLES20.GL_TRIANGLE_STRIP, vertices, 4, textures[0]);
	}
}
