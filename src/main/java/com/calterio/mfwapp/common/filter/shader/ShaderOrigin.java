/*
 * Pass-through filter: the photo bound on unit 0 is sampled at pictureCoordinate and written out
 * unchanged, alpha included. No lookup textures are needed, so texture setup is empty.
 */
package com.calterio.mfwapp.common.filter.shader;

import android.opengl.GLES20;

// 原图，不做修改
public class ShaderOrigin extends BaseShader {

	@Override
	protected void doSetupTextures() {

	}

	@Override
	protected void doSetupParameters() {
		// set active texture unit to texture unit 0
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPhotoTexture);
		
		// Points the picture sampler at unit 0, matching the GL_TEXTURE0 binding above.
		int pictureLoc = GLES20.glGetUniformLocation(mProgram, "picture");
		GLES20.glUniform1i(pictureLoc, 0);
	}

	@Override
	protected String doGetFragmentSource() {
		StringBuffer shaderCode = new StringBuffer();
		shaderCode.append("precision mediump float;\n");
		shaderCode.append("varying highp vec2 pictureCoordinate;\n");
		shaderCode.append("varying highp vec2 textureCoordinate;\n");
		shaderCode.append("uniform sampler2D picture;\n");
		shaderCode.append("void main()\n");
		shaderCode.append("{");
		shaderCode.append("    vec4 calculatedColor;\n");
		shaderCode.append("    calculatedColor = texture2D(picture, pictureCoordinate);\n");
		shaderCode.append("    gl_FragColor = calculatedColor;\n");
		shaderCode.append("}\n");
		return shaderCode.toString();
	}

}
