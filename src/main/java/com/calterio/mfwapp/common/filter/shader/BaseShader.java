package com.calterio.mfwapp.common.filter.shader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.calterio.mfwapp.MfwApp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A filter of GLFrameBufferRender: one shared vertex shader that draws the whole viewport as a
 * 4-vertex triangle strip, and the subclass's fragment shader. The varyings textureCoordinate and
 * pictureCoordinate both run 0..1 across the picture (row 0 of the bitmap at the top of the
 * rendered picture); the uniform picturesize holds the picture's size in pixels (the viewport,
 * which the renderer sets to the bitmap's size). Every call needs a current GLES 2 context.
 */
public abstract class BaseShader {
	private static final String TAG = "BaseShader";

	private static final String VERTEX_SOURCE =
			"attribute vec4 position;\n"
			+ "attribute vec2 inputCoordinate;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "varying vec2 pictureCoordinate;\n"
			+ "void main()\n"
			+ "{\n"
			+ "    gl_Position = position;\n"
			+ "    textureCoordinate = inputCoordinate;\n"
			+ "    pictureCoordinate = inputCoordinate;\n"
			+ "}\n";

	// Bottom-left, bottom-right, top-left, top-right. GL's bottom row samples the bitmap's last
	// row, so after the renderer's vertical flip the picture keeps its orientation.
	private static final FloatBuffer POSITIONS = floatBuffer(new float[] {
			-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f });
	private static final FloatBuffer COORDINATES = floatBuffer(new float[] {
			0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f });

	protected int mProgram;
	protected int mPhotoTexture;
	/** The textures this shader made (the photo's and its lookups), deleted by release. */
	private final List<Integer> mTextures = new ArrayList<Integer>();

	/** Loads the shader's own lookup textures; runs once, right after the program is linked. */
	protected abstract void doSetupTextures();

	/** Binds the photo and lookup textures and sets the sampler uniforms. */
	protected abstract void doSetupParameters();

	protected abstract String doGetFragmentSource();

	public void setPhotoTexture(int texture) {
		mPhotoTexture = texture;
	}

	/** The linked program, compiled on the first call (0 if it does not compile). */
	public int getProgram() {
		if (mProgram == 0) {
			mProgram = createProgram(VERTEX_SOURCE, doGetFragmentSource());
			if (mProgram != 0) {
				doSetupTextures();
			}
		}
		return mProgram;
	}

	/** Feeds the quad and picturesize to the program in use, then the subclass's parameters. */
	public void setupParameters() {
		int positionLoc = GLES20.glGetAttribLocation(mProgram, "position");
		GLES20.glEnableVertexAttribArray(positionLoc);
		GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, POSITIONS);

		int coordinateLoc = GLES20.glGetAttribLocation(mProgram, "inputCoordinate");
		GLES20.glEnableVertexAttribArray(coordinateLoc);
		GLES20.glVertexAttribPointer(coordinateLoc, 2, GLES20.GL_FLOAT, false, 0, COORDINATES);

		int[] viewport = new int[4];
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
		GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgram, "picturesize"), viewport[2],
				viewport[3]);

		doSetupParameters();
	}

	/** A new linear-filtered, edge-clamped texture holding the bitmap; the bitmap is kept. */
	public int createTexture(Bitmap bitmap) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		if (bitmap != null) {
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		}
		mTextures.add(textures[0]);
		return textures[0];
	}

	/** Deletes the program and every texture this shader made. */
	public void release() {
		for (int texture : mTextures) {
			GLES20.glDeleteTextures(1, new int[] { texture }, 0);
		}
		mTextures.clear();
		GLES20.glDeleteProgram(mProgram);
		mProgram = 0;
	}

	/** Decodes a raw PNG of the app at its own size (raw resources are not density-scaled). */
	public static Bitmap openRawImage(int rawId) {
		InputStream in = MfwApp.getInstance().getResources().openRawResource(rawId);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	private static int createProgram(String vertexSource, String fragmentSource) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (vertexShader == 0 || fragmentShader == 0) {
			return 0;
		}
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		// Flagged now, freed with the program.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			return 0;
		}
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	private static FloatBuffer floatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
