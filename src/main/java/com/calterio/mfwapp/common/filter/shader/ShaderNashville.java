/*
 * Colour-curve filter: each channel of the photo on unit 0 is remapped independently through a
 * curve image on unit 1. That image is loaded from a raw resource in doSetupTextures, which must
 * run before doSetupParameters binds the handle.
 */
package com.calterio.mfwapp.common.filter.shader;

import android.opengl.GLES20;

import com.calterio.mfwapp.R;

public class ShaderNashville extends BaseShader {
	private int mMapTexture;

	@Override
	protected void doSetupTextures() {
		mMapTexture = createTexture(openRawImage(R.raw.filter_nashvillemap));
	}

	@Override
	protected void doSetupParameters() {
		// set active texture unit to texture unit 0  
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPhotoTexture);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMapTexture);
		
		// The unit numbers written here must match the glActiveTexture units above: picture on 0
		// and map on 1.
		int pictureLoc = GLES20.glGetUniformLocation(mProgram, "picture");
		int mapLoc = GLES20.glGetUniformLocation(mProgram, "map");
		GLES20.glUniform1i(pictureLoc, 0);
		GLES20.glUniform1i(mapLoc, 1);
	}

	@Override
	protected String doGetFragmentSource() {
		StringBuffer shaderCode = new StringBuffer();
		shaderCode.append(" precision lowp float;\n");
		shaderCode.append(" varying lowp vec2 pictureCoordinate;\n");
		shaderCode.append(" uniform sampler2D picture;\n");
		shaderCode.append(" uniform sampler2D map;\n");
		shaderCode.append(" void main()\n");
		shaderCode.append(" {\t\n");
		shaderCode.append("     vec3 texel = texture2D(picture, pictureCoordinate).rgb;\n");
		shaderCode.append("    texel = vec3(\n");
		// The y values .16666, .5 and .83333 are the centres of the map's three horizontal thirds.
		// This gives red, green and blue separate curves, each indexed on x by the channel's
		// value.
		shaderCode.append("                 texture2D(map, vec2(texel.r, .16666)).r,\n");
		shaderCode.append("                 texture2D(map, vec2(texel.g, .5)).g,\n");
		shaderCode.append("                 texture2D(map, vec2(texel.b, .83333)).b);\n");
		shaderCode.append("    gl_FragColor = vec4(texel, 1.0);\n");
		shaderCode.append("}\n");
		return shaderCode.toString();
	}

}
