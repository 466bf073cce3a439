/*
 * Colour filter: each photo channel is remapped through its own curve band of a map image,
 * saturated by a fixed 3x3 matrix, then recoloured through a gradient image indexed by luminance
 * and channel value. doSetupTextures loads both lookup images. doSetupParameters binds the photo
 * and those images to units 0, 1 and 2 and links the samplers. The handle fields are zero until
 * the textures are set up.
 */
package com.calterio.mfwapp.common.filter.shader;

import android.opengl.GLES20;

import com.calterio.mfwapp.R;

public class ShaderValencia extends BaseShader {
	private int mMapTexture;
	private int mGradientMapTexture;

	@Override
	protected void doSetupTextures() {
		mMapTexture = createTexture(openRawImage(R.raw.filter_valenciamap));
		
		mGradientMapTexture = createTexture(openRawImage(R.raw.filter_valenciagradientmap));
	}

	@Override
	protected void doSetupParameters() {
		// set active texture unit to texture unit 0  
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPhotoTexture);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMapTexture);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGradientMapTexture);
		
		int pictureLoc = GLES20.glGetUniformLocation(mProgram, "picture");
		int mapLoc = GLES20.glGetUniformLocation(mProgram, "map");
		int gradientMapLoc = GLES20.glGetUniformLocation(mProgram, "gradientMap");
		
		GLES20.glUniform1i(pictureLoc, 0);
		GLES20.glUniform1i(mapLoc, 1);
		GLES20.glUniform1i(gradientMapLoc, 2);
	}

	@Override
	protected String doGetFragmentSource() {
		StringBuffer shaderCode = new StringBuffer();
		shaderCode.append(" precision lowp float;\n");
		shaderCode.append(" varying mediump vec2 pictureCoordinate;\n");
		shaderCode.append(" uniform sampler2D picture;\n");
		shaderCode.append(" uniform sampler2D map;\n");
		shaderCode.append(" uniform sampler2D gradientMap;\n");
		// GLSL fills a mat3 column by column, so output red is 1.1402 r - 0.1174 g - 0.0228 b.
		// Each row sums to about 1, so grey stays near grey: a 0.5 grey becomes about (0.5, 0.5,
		// 0.499). The diagonal entries above 1 push coloured pixels further from grey.
		shaderCode.append(" mat3 saturateMatrix = mat3(\n");
		shaderCode.append("                             1.1402,\n");
		shaderCode.append("                             -0.0598,\n");
		shaderCode.append("                             -0.061,\n");
		shaderCode.append("                             -0.1174,\n");
		shaderCode.append("                             1.0826,\n");
		shaderCode.append("                             -0.1186,\n");
		shaderCode.append("                              -0.0228,\n");
		shaderCode.append("                              -0.0228,\n");
		shaderCode.append("                              1.1772);\n");
		shaderCode.append("   vec3 lumaCoeffs = vec3(.3, .59, .11);\n");
		shaderCode.append("   void main()\n");
		shaderCode.append("   {\t\n");
		shaderCode.append("       vec3 texel = texture2D(picture, pictureCoordinate).rgb;\n");
		shaderCode.append("       texel = vec3(\n");
		// The band centres .1666666, .5 and .8333333 select the red, green and blue curve rows.
		shaderCode.append("                   texture2D(map, vec2(texel.r, .1666666)).r,\n");
		shaderCode.append("                   texture2D(map, vec2(texel.g, .5)).g,\n");
		shaderCode.append("                   texture2D(map, vec2(texel.b, .8333333)).b\n");
		shaderCode.append("                   );\n");
		shaderCode.append("      texel = saturateMatrix * texel;\n");
		// The luma weights sum to 1.0, giving a brightness in 0..1 for in-range input.
		shaderCode.append("      float luma = dot(lumaCoeffs, texel);\n");
		shaderCode.append("      texel = vec3(\n");
		// The gradient map is read with brightness on x and each channel's own value on y, taking
		// the matching channel of the sample.
		shaderCode.append("                   texture2D(gradientMap, vec2(luma, texel.r)).r,\n");
		shaderCode.append("                   texture2D(gradientMap, vec2(luma, texel.g)).g,\n");
		shaderCode.append("                   texture2D(gradientMap, vec2(luma, texel.b)).b);\n");
		shaderCode.append("      gl_FragColor = vec4(texel, 1.0);\n");
		shaderCode.append("  }\n");
		return shaderCode.toString();
	}

}
