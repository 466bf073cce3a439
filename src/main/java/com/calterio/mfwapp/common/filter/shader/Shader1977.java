/*
 * Defines a filter shader that runs each photo pixel through two per-channel curve textures,
 * filter_screen30 first and then filter_1977map. doSetupTextures loads both images into textures.
 * doSetupParameters binds them, with the photo, to units 0 to 2, and doGetFragmentSource supplies
 * GLSL whose sampler names must match those uniform lookups.
 */
package com.calterio.mfwapp.common.filter.shader;

import android.opengl.GLES20;

import com.calterio.mfwapp.R;

/**
 * 1977滤镜着色器
 */
public class Shader1977 extends BaseShader{
	
	private int mMapTexture;
	private int mScreenTexture;

	public Shader1977(){
	}

	@Override
	protected void doSetupTextures() {
		// The texture ids are kept in fields so that doSetupParameters can bind them to units 1
		// and 2.
		mMapTexture = createTexture(BaseShader.openRawImage(R.raw.filter_1977map));
		mScreenTexture = createTexture(BaseShader.openRawImage(R.raw.filter_screen30));
	}

	@Override
	protected void doSetupParameters() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPhotoTexture);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMapTexture);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mScreenTexture);
		// Each sampler uniform gets the unit its texture was bound to just above; changing one
		// side without the other samples the wrong image.
		int pictureLocation = GLES20.glGetUniformLocation(mProgram, "picture");
		int mapLocation = GLES20.glGetUniformLocation(mProgram, "map");
		int screenLocation = GLES20.glGetUniformLocation(mProgram, "screen");
		GLES20.glUniform1i(pictureLocation, 0);
		GLES20.glUniform1i(mapLocation, 1);
		GLES20.glUniform1i(screenLocation, 2);
	}

	@Override
	protected String doGetFragmentSource() {
		final StringBuffer sb = new StringBuffer();
		sb.append("precision lowp float;\n");
		sb.append("varying lowp vec2 pictureCoordinate;\n");
		sb.append("varying lowp vec2 textureCoordinate;\n");
		sb.append("uniform sampler2D picture;\n");
		sb.append("uniform sampler2D map;\n");
		sb.append("uniform sampler2D screen;\n");
		sb.append("void main()\n");
		sb.append("{\n");
		sb.append("     vec3 texel = texture2D(picture, pictureCoordinate).rgb;\n");
		sb.append("     vec2 lookup;\n");
		// With lookup.y at .5 each channel value in 0..1 picks a column of the curve texture; red
		// 0.25 reads the screen texture at x 0.25 and takes its red component.
		sb.append("     lookup.y = .5;\n");
		sb.append("     lookup.x = texel.r;\n");
		sb.append("     texel.r = texture2D(screen, lookup).r;\n");
		sb.append("     lookup.x = texel.g;\n");
		sb.append("     texel.g = texture2D(screen, lookup).g;\n");
		sb.append("     lookup.x = texel.b;\n");
		sb.append("     texel.b = texture2D(screen, lookup).b;\n");
		// The map curve works on the channels the screen curve has already changed.
		sb.append("     lookup.x = texel.r;\n");
		sb.append("     texel.r = texture2D(map, lookup).r;\n");
		sb.append("     lookup.x = texel.g;\n");
		sb.append("     texel.g = texture2D(map, lookup).g;\n");
		sb.append("     lookup.x = texel.b;\n");
		sb.append("     texel.b = texture2D(map, lookup).b;\n");
		sb.append("     gl_FragColor = vec4(texel, 1.0);\n");
		sb.append("  }\n");
		return sb.toString();
	}

}
