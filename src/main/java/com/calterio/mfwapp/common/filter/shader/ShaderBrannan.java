/*
 * Defines a filter shader that combines five lookup textures with the photo. The steps run in
 * order: a per-channel process curve, a fixed color matrix, a blowout blend strongest at the image
 * center, a contrast curve, a half mix with a brightness-driven color and a final screen curve.
 * doSetupTextures turns the raw images into textures. doSetupParameters binds the photo to unit 0
 * and the five maps to units 1 to 5 and points each sampler at its unit. doGetFragmentSource holds
 * the GLSL that reads them in that order.
 */
package com.calterio.mfwapp.common.filter.shader;

import android.opengl.GLES20;

import com.calterio.mfwapp.R;

/**
 * Brannan滤镜着色器
 */
public class ShaderBrannan extends BaseShader{
	
	/**
	 * Texture ids filled by doSetupTextures; mContrast and mBlowout also hold texture ids, bound
	 * to units 4 and 3.
	 */
	private int mBrannanMap;
    private int mScreenMap;
    private int mLumaMap;
    private int mContrast;
    private int mBlowout;

	public ShaderBrannan(){
	}

	@Override
	protected void doSetupTextures() {
		mBrannanMap = createTexture(BaseShader.openRawImage(R.raw.filter_brannanprocess));
		mScreenMap = createTexture(BaseShader.openRawImage(R.raw.filter_brannanscreen));
		mBlowout = createTexture(BaseShader.openRawImage(R.raw.filter_brannanblowout));
		mContrast = createTexture(BaseShader.openRawImage(R.raw.filter_brannancontrast));
		mLumaMap = createTexture(BaseShader.openRawImage(R.raw.filter_brannanluma));
	}

	@Override
	protected void doSetupParameters() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPhotoTexture);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBrannanMap);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mScreenMap);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBlowout);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mContrast);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLumaMap);
		// The unit numbers passed below must match the glActiveTexture slots above; blowout sits
		// on unit 3 and contrast on unit 4, not in field order.
		int pictureLocation = GLES20.glGetUniformLocation(mProgram, "picture");
		int brannanMapLocation = GLES20.glGetUniformLocation(mProgram, "brannanMap");
		int screenMapLocation = GLES20.glGetUniformLocation(mProgram, "screenMap");
		int blowoutLocation = GLES20.glGetUniformLocation(mProgram, "blowout");
		int contrastLocation = GLES20.glGetUniformLocation(mProgram, "contrast");
		int lumaMapLocation = GLES20.glGetUniformLocation(mProgram, "lumaMap");
		GLES20.glUniform1i(pictureLocation, 0);
		GLES20.glUniform1i(brannanMapLocation, 1);
		GLES20.glUniform1i(screenMapLocation, 2);
		GLES20.glUniform1i(blowoutLocation, 3);
		GLES20.glUniform1i(contrastLocation, 4);
		GLES20.glUniform1i(lumaMapLocation, 5);
	}

	@Override
	protected String doGetFragmentSource() {
		final StringBuffer sb = new StringBuffer();
		sb.append("precision lowp float;\n");
		sb.append("varying vec2 textureCoordinate;\n");
        sb.append("varying vec2 pictureCoordinate;\n");
        sb.append("uniform sampler2D picture;\n");
        sb.append("uniform sampler2D brannanMap;\n");
        sb.append("uniform sampler2D screenMap;\n");
        sb.append("uniform sampler2D blowout;\n");
        sb.append("uniform sampler2D contrast;\n");
        sb.append("uniform sampler2D lumaMap;\n");
		// GLSL fills a mat3 column by column. Each row sums to about 1 (first row 1.10515 -
		// 0.08805 - 0.0171 = 1.0), so a gray pixel stays near gray while the larger diagonal
		// pushes other colors away from gray.
		sb.append("mat3 saturateMatrix = mat3(\n");
        sb.append("                           1.105150,\n");
        sb.append("                          -0.044850,\n");
        sb.append("                          -0.046000,\n");
        sb.append("                          -0.088050,\n");
        sb.append("                          1.061950,\n");
        sb.append("                          -0.089200,\n");
        sb.append("                          -0.017100,\n");
        sb.append("                          -0.017100,\n");
        sb.append("                          1.132900);\n");
		// The weights sum to 1.0, so white gives a lookup x of 1.0 and black gives 0.0.
		sb.append(" vec3 luma = vec3(.3, .59, .11);\n");
		sb.append("void main()\n");
		sb.append(" {\t\n");
		sb.append("     vec3 texel = texture2D(picture, pictureCoordinate).rgb;\n");
		sb.append("   vec2 lookup;\n");
		sb.append("   lookup.y = 0.5;\n");
		sb.append("   lookup.x = texel.r;\n");
		sb.append("   texel.r = texture2D(brannanMap, lookup).r;\n");
		sb.append("    lookup.x = texel.g;\n");
		sb.append("    texel.g = texture2D(brannanMap, lookup).g;\n");
		sb.append("    lookup.x = texel.b;\n");
		sb.append("    texel.b = texture2D(brannanMap, lookup).b;\n");
		sb.append("    texel = saturateMatrix * texel;\n");
		// For a textureCoordinate in 0..1 this maps to -1..1, so d is 0 at the center, 1 at an
		// edge midpoint and 2 at a corner.
		sb.append("   vec2 tc = (2.0 * textureCoordinate) - 1.0;\n");
		sb.append("    float d = dot(tc, tc);\n");
		sb.append("    vec3 sampled;\n");
		sb.append("    lookup.y = 0.5;\n");
		sb.append("     lookup.x = texel.r;\n");
		sb.append("    sampled.r = texture2D(blowout, lookup).r;\n");
		sb.append("    lookup.x = texel.g;\n");
		sb.append("    sampled.g = texture2D(blowout, lookup).g;\n");
		sb.append("    lookup.x = texel.b;\n");
		sb.append("    sampled.b = texture2D(blowout, lookup).b;\n");
		// value is 0 at the center, giving the full blowout color, and reaches 1 once d is 1 or
		// more, leaving the curved texel unchanged.
		sb.append("    float value = smoothstep(0.0, 1.0, d);\n");
		sb.append("    texel = mix(sampled, texel, value);\n");
		sb.append("    lookup.x = texel.r;\n");
		sb.append("    texel.r = texture2D(contrast, lookup).r;\n");
		sb.append("    lookup.x = texel.g;\n");
		sb.append("    texel.g = texture2D(contrast, lookup).g;\n");
		sb.append("    lookup.x = texel.b;\n");
		sb.append("    texel.b = texture2D(contrast, lookup).b;\n");
		sb.append("     lookup.x = dot(texel, luma);\n");
		// Half of the color comes from lumaMap looked up by brightness, half from the
		// contrast-adjusted color.
		sb.append("    texel = mix(texture2D(lumaMap, lookup).rgb, texel, .5);\n");
		sb.append("   lookup.x = texel.r;\n");
		sb.append("    texel.r = texture2D(screenMap, lookup).r;\n");
		sb.append("    lookup.x = texel.g;\n");
		sb.append("    texel.g = texture2D(screenMap, lookup).g;\n");
		sb.append("    lookup.x = texel.b;\n");
		sb.append("    texel.b = texture2D(screenMap, lookup).b;\n");
		sb.append("     gl_FragColor = vec4(texel, 1.0);\n");
		sb.append(" }\n");
		return sb.toString();
	}

}
