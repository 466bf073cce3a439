/*
 * Black-and-white filter: the photo on unit 0 is reduced to a single luminance value, which is
 * then passed through a curve taken from a raw map image bound on unit 1.
 */
package com.calterio.mfwapp.common.filter.shader;

import android.opengl.GLES20;

import com.calterio.mfwapp.R;

public class ShaderInkwell extends BaseShader {
	private int mMapTexture;

	@Override
	protected void doSetupTextures() {
		mMapTexture = createTexture(openRawImage(R.raw.filter_inkwellmap));
	}

	@Override
	protected void doSetupParameters() {
		// set active texture unit to texture unit 0  
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPhotoTexture);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMapTexture);
		
		// Sampler names match the declarations in doGetFragmentSource. glUniform1i affects the
		// program in use, so mProgram must be current.
		int pictureLoc = GLES20.glGetUniformLocation(mProgram, "picture");
		int mapLoc = GLES20.glGetUniformLocation(mProgram, "map");
		GLES20.glUniform1i(pictureLoc, 0);
		GLES20.glUniform1i(mapLoc, 1);
	}

	@Override
	protected String doGetFragmentSource() {
		StringBuffer shaderCode = new StringBuffer();
		shaderCode.append("precision lowp float;\n");
		shaderCode.append(" varying lowp vec2 pictureCoordinate;\n");
		shaderCode.append(" uniform sampler2D picture;\n");
		shaderCode.append(" uniform sampler2D map;\n");
		shaderCode.append(" void main()\n");
		shaderCode.append("{\n");
		shaderCode.append("    vec3 texel = texture2D(picture, pictureCoordinate).rgb;\n");
		// The weights sum to 1.0, so white stays at 1.0. For example, (1, 0.5, 0) gives 0.3 + 0.3
		// + 0 = 0.6, which is copied into all three channels.
		shaderCode.append("    texel = vec3(dot(vec3(0.3, 0.6, 0.1), texel));\n");
		// Only the red curve band is read, since every channel now holds the same value.
		shaderCode.append("     texel = vec3(texture2D(map, vec2(texel.r, .16666)).r);\n");
		shaderCode.append("     gl_FragColor = vec4(texel, 1.0);\n");
		shaderCode.append(" }\n");
		return shaderCode.toString();
	}

}
