/*
 * Builds a multi-texture photo filter on BaseShader. doSetupTextures loads five lookup images from
 * raw resources into texture handles. doSetupParameters binds the photo and those handles to units
 * 0 through 5 and points each sampler uniform at its unit. The handle fields stay zero until
 * doSetupTextures has run, so parameter setup must come after it. The fragment program darkens the
 * photo's edges, remaps each channel through a curve image, then combines it with a metal texture
 * through a soft-light table.
 */
package com.calterio.mfwapp.common.filter.shader;

import android.opengl.GLES20;

import com.calterio.mfwapp.R;

public class ShaderHefe extends BaseShader {
	private int mMapTexture;
	private int mGradMapTexture;
	private int mEdgeBurnTexture;
	private int mSoftLightTexture;
	private int mHefeMetalTexture;

	@Override
	protected void doSetupTextures() {
		// Each handle is whatever createTexture returns for the decoded raw image. The load order
		// does not matter; what matters is which field each handle lands in, since
		// doSetupParameters binds fields to fixed units.
		mMapTexture = createTexture(openRawImage(R.raw.filter_hefemap));
		
		mGradMapTexture = createTexture(openRawImage(R.raw.filter_hefegradientmap));
		
		mEdgeBurnTexture = createTexture(openRawImage(R.raw.filter_edgeburn));
		
		mSoftLightTexture = createTexture(openRawImage(R.raw.filter_hefesoftlight));
		
		mHefeMetalTexture = createTexture(openRawImage(R.raw.filter_metaltexture));
	}

	@Override
	protected void doSetupParameters() {
		// set active texture unit to texture unit 0  
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);  
		// The unit chosen by each glActiveTexture call must match the integer later written to the
		// sampler uniform of the same role; for example, mMapTexture on GL_TEXTURE1 pairs with map
		// set to 1.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPhotoTexture);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMapTexture);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGradMapTexture);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mEdgeBurnTexture);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE4);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mSoftLightTexture);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE5);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHefeMetalTexture);
		
		// Names must match the uniform declarations in doGetFragmentSource exactly. A name the
		// linked program lacks yields -1, and glUniform1i with location -1 is silently ignored.
		int picLoc = GLES20.glGetUniformLocation(mProgram, "picture");
		int mapLoc = GLES20.glGetUniformLocation(mProgram, "map");
		int gradMapLoc = GLES20.glGetUniformLocation(mProgram, "gradMap");
		int edgeBurnLoc = GLES20.glGetUniformLocation(mProgram, "edgeBurn");
		int softLightLoc = GLES20.glGetUniformLocation(mProgram, "softLight");
		int hefeMetalLoc = GLES20.glGetUniformLocation(mProgram, "hefeMetal");
		
		// glUniform1i writes into the program currently in use, so mProgram must be current when
		// this runs.
		GLES20.glUniform1i(picLoc, 0);
		GLES20.glUniform1i(mapLoc, 1);
		GLES20.glUniform1i(gradMapLoc, 2);
		GLES20.glUniform1i(edgeBurnLoc, 3);
		GLES20.glUniform1i(softLightLoc, 4);
		GLES20.glUniform1i(hefeMetalLoc, 5);
	}

	@Override
	protected String doGetFragmentSource() {
		StringBuffer shaderCode = new StringBuffer();
		shaderCode.append(" precision lowp float;\n");
		shaderCode.append(" varying mediump vec2 pictureCoordinate;\n");
		shaderCode.append(" varying mediump vec2 textureCoordinate;\n");
		shaderCode.append(" uniform sampler2D picture;\n");
		shaderCode.append(" uniform sampler2D map;\n");
		shaderCode.append("  uniform sampler2D gradMap;\n");
		shaderCode.append("  uniform sampler2D edgeBurn;\n");
		shaderCode.append("  uniform sampler2D softLight;\n");
		shaderCode.append("  uniform sampler2D hefeMetal;\n");
		shaderCode.append("  void main()\n");
		shaderCode.append("   {\t\n");
		shaderCode.append("      vec3 texel = texture2D(picture, pictureCoordinate).rgb;\n");
		shaderCode.append("      vec3 edge = texture2D(edgeBurn, textureCoordinate).rgb;\n");
		// This componentwise multiply darkens wherever the edge-burn image is below 1. That image
		// is sampled with textureCoordinate rather than the photo's pictureCoordinate.
		shaderCode.append("       texel = texel * edge;\n");
		shaderCode.append("      texel = vec3(\n");
		// The map image is read as three horizontal bands. The y values .16666, .5 and .83333 are
		// the centres of the first, middle and last third, so red, green and blue each get their
		// own curve, indexed on x by the channel's value.
		shaderCode.append("                  texture2D(map, vec2(texel.r, .16666)).r,\n");
		shaderCode.append("                   texture2D(map, vec2(texel.g, .5)).g,\n");
		shaderCode.append("                  texture2D(map, vec2(texel.b, .83333)).b);\n");
		shaderCode.append("     vec3 luma = vec3(.30, .59, .11);\n");
		shaderCode.append("     vec3 gradSample = texture2D(gradMap, vec2(dot(luma, texel), .5)).rgb;\n");
		shaderCode.append("       vec3 final = vec3(\n");
		shaderCode.append("                         texture2D(softLight, vec2(gradSample.r, texel.r)).r,\n");
		shaderCode.append("                         texture2D(softLight, vec2(gradSample.g, texel.g)).g,\n");
		shaderCode.append("                         texture2D(softLight, vec2(gradSample.b, texel.b)).b\n");
		shaderCode.append("                         );\n");
		shaderCode.append("       vec3 metal = texture2D(hefeMetal, textureCoordinate).rgb;\n");
		// Each output channel is the soft-light table sampled with the metal texture's channel on
		// x and the curved photo channel on y. The result becomes the fragment colour with alpha
		// forced to 1.
		shaderCode.append("       vec3 metaled = vec3(\n");
		shaderCode.append("                           texture2D(softLight, vec2(metal.r, texel.r)).r,\n");
		shaderCode.append("                          texture2D(softLight, vec2(metal.g, texel.g)).g,\n");
		shaderCode.append("                           texture2D(softLight, vec2(metal.b, texel.b)).b\n");
		shaderCode.append("                         );\n");
		shaderCode.append("     gl_FragColor = vec4(metaled, 1.0);\n");
		shaderCode.append("}\n");
		return shaderCode.toString();
	}

}
