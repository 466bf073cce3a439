/*
 * Recolors a photo on the GPU in two lookup passes. The fragment shader first remaps each channel
 * through a vignette texture chosen by distance from the image center, then through a per-channel
 * curve texture. doSetupTextures loads both lookup images once, and doSetupParameters binds the
 * photo and the two maps before drawing. doGetFragmentSource supplies the shader text whose
 * sampler names those uniform lookups must match. mPhotoTexture and mProgram come from BaseShader.
 */
package com.calterio.mfwapp.common.filter.shader;

import android.opengl.GLES20;

import com.calterio.mfwapp.R;

public class ShaderXProII extends BaseShader {
	
	private int mMapTexture, mVignetteMapTexture;

	@Override
	protected void doSetupTextures() {
		mMapTexture = createTexture(openRawImage(R.raw.filter_xpromap));
		mVignetteMapTexture = createTexture(openRawImage(R.raw.filter_vignettemap));
	}

	@Override
	protected void doSetupParameters() {
		// Texture units chosen here must agree with the glUniform1i values below: picture reads
		// unit 0, map unit 1 and vignetteMap unit 2.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPhotoTexture);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMapTexture);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mVignetteMapTexture);
		// These strings must match the sampler names declared in doGetFragmentSource; a mismatch
		// gives location -1, and the sampler is not set.
		int pictureUniform = GLES20.glGetUniformLocation(mProgram, "picture");
		int mapUniform = GLES20.glGetUniformLocation(mProgram, "map");
		int mapUniform2 = GLES20.glGetUniformLocation(mProgram, "vignetteMap");
		GLES20.glUniform1i(pictureUniform, 0);
		GLES20.glUniform1i(mapUniform, 1);
		GLES20.glUniform1i(mapUniform2, 2);
	}

	@Override
	protected String doGetFragmentSource() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("  precision lowp float;\n");
		buffer.append("  varying mediump vec2 pictureCoordinate;\n");
		buffer.append("  varying mediump vec2 textureCoordinate;\n");
		buffer.append("  uniform sampler2D picture;\n");
		buffer.append("  uniform sampler2D map;\n");
		buffer.append("  uniform sampler2D vignetteMap;\n");
		buffer.append("  void main()\n");
		buffer.append("  {\n");
		buffer.append("      vec3 texel = texture2D(picture, pictureCoordinate).rgb;\n");
		// Maps the [0,1] coordinate to [-1,1], so d is the squared distance from the center: 0 in
		// the middle, 1 at the edge midpoints and 2 at the corners.
		buffer.append("      vec2 tc = (2.0 * textureCoordinate) - 1.0;\n");
		buffer.append("      float d = dot(tc, tc);\n");
		// x picks the vignette column by distance and y by the channel's own value, and each
		// channel reads only its own component of the vignette map.
		buffer.append("      vec2 lookup = vec2(d, texel.r);\n");
		buffer.append("      texel.r = texture2D(vignetteMap, lookup).r;\n");
		buffer.append("      lookup.y = texel.g;\n");
		buffer.append("      texel.g = texture2D(vignetteMap, lookup).g;\n");
		buffer.append("      lookup.y = texel.b;\n");
		buffer.append("      texel.b = texture2D(vignetteMap, lookup).b;\n");
		// The y values are the centers of three equal-height bands (1/6, 1/2, 5/6), so each
		// channel reads its curve from its own band of map.
		buffer.append("      vec2 red = vec2(texel.r, 0.16666);\n");
		buffer.append("      vec2 green = vec2(texel.g, 0.5);\n");
		buffer.append("      vec2 blue = vec2(texel.b, 0.83333);\n");
		buffer.append("      texel.rgb = vec3(\n");
		buffer.append("                       texture2D(map, red).r,\n");
		buffer.append("                       texture2D(map, green).g,\n");
		buffer.append("                       texture2D(map, blue).b);\n");
		buffer.append("     gl_FragColor = vec4(texel, 1.0);\n");
		buffer.append(" }\n");
		return buffer.toString();
	}

}
