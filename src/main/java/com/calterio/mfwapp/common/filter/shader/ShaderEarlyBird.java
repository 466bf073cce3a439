/*
 * Defines a filter shader that passes each photo pixel through a curves texture and blends it half
 * and half with an overlay color chosen by its brightness. It then applies a color matrix, darkens
 * or blows out the pixel by its distance from the center using two more lookup textures, and ends
 * with a per-channel earlybird curve. doSetupTextures creates the five lookup textures.
 * doSetupParameters binds the photo and those textures to units 0 to 5 and sets each sampler
 * uniform to its unit. doGetFragmentSource returns the matching GLSL.
 */
package com.calterio.mfwapp.common.filter.shader;

import android.opengl.GLES20;

import com.calterio.mfwapp.R;

/**
 * EarlyBird滤镜着色器
 */
public class ShaderEarlyBird extends BaseShader{
	
	private int mCurves;
    private int mVignetteMap;
    private int mBlowout;
    private int mOverlayMap;
    private int mEarlybirdMap;
    
 	public ShaderEarlyBird(){
	}

	@Override
	protected void doSetupTextures() {
		// The creation order here does not decide texture units; doSetupParameters fixes the unit
		// for each texture.
		mCurves = createTexture(BaseShader.openRawImage(R.raw.filter_earlybirdcurves));
		mVignetteMap = createTexture(BaseShader.openRawImage(R.raw.filter_vignette640));
		mEarlybirdMap = createTexture(BaseShader.openRawImage(R.raw.filter_earlybirdmap));
		mOverlayMap = createTexture(BaseShader.openRawImage(R.raw.filter_earlybirdoverlaymap));
		mBlowout = createTexture(BaseShader.openRawImage(R.raw.filter_earlybirdblowout));
	}

	@Override
	protected void doSetupParameters() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPhotoTexture);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurves);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mVignetteMap);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mEarlybirdMap);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlayMap);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBlowout);

		// The values given to glUniform1i below must stay equal to the units above: curves 1,
		// vignetteMap 2, earlybirdMap 3, overlayMap 4, blowout 5.
		int pictureLocation = GLES20.glGetUniformLocation(mProgram, "picture");
		int curvesLocation = GLES20.glGetUniformLocation(mProgram, "curves");
		int vignetteMapLocation = GLES20.glGetUniformLocation(mProgram, "vignetteMap");
		int earlybirdMapLocation = GLES20.glGetUniformLocation(mProgram, "earlybirdMap");
		int overlayMapLocation = GLES20.glGetUniformLocation(mProgram, "overlayMap");
		int blowoutLocation = GLES20.glGetUniformLocation(mProgram, "blowout");
		GLES20.glUniform1i(pictureLocation, 0);
		GLES20.glUniform1i(curvesLocation, 1);
		GLES20.glUniform1i(vignetteMapLocation, 2);
		GLES20.glUniform1i(earlybirdMapLocation, 3);
		GLES20.glUniform1i(overlayMapLocation, 4);
		GLES20.glUniform1i(blowoutLocation, 5);
	}

	@Override
	protected String doGetFragmentSource(){
		final StringBuffer sb = new StringBuffer();
		sb.append(" precision lowp float;\n");
		sb.append("varying mediump vec2 textureCoordinate;\n");
		sb.append("varying mediump vec2 pictureCoordinate;\n");
		sb.append(" uniform sampler2D picture;\n");
		sb.append(" uniform sampler2D curves;\n");
		sb.append(" uniform sampler2D vignetteMap;\n");
		sb.append(" uniform sampler2D earlybirdMap;\n");
		sb.append(" uniform sampler2D overlayMap;\n");
		sb.append("  uniform sampler2D blowout;\n");
		// Filled column by column; each row sums to about 1 (1.2103 - 0.1761 - 0.0342 = 1.0), so a
		// gray pixel stays near gray.
		sb.append(" const mat3 saturate = mat3(\n");
		sb.append("                            1.210300,\n");
		sb.append("                            -0.089700,\n");
		sb.append("                            -0.091000,\n");
		sb.append("                            -0.176100,\n");
		sb.append("                            1.123900,\n");
		sb.append("                             -0.177400,\n");
		sb.append("                             -0.034200,\n");
		sb.append("                             -0.034200,\n");
		sb.append("                             1.265800);\n");
		sb.append("  const vec3 rgbPrime = vec3(0.25098, 0.14640522, 0.0); \n");
		sb.append("  const vec3 desaturate = vec3(.3, .59, .11);\n");
		sb.append("  void main()\n");
		sb.append("  {\t\n");
		sb.append("      vec3 texel = texture2D(picture, pictureCoordinate).rgb;\n");
		sb.append("     vec2 lookup;    \n");
		sb.append("      lookup.y = 0.5;\n");
		sb.append("     lookup.x = texel.r;\n");
		sb.append("     texel.r = texture2D(curves, lookup).r;\n");
		sb.append("     lookup.x = texel.g;\n");
		sb.append("     texel.g = texture2D(curves, lookup).g;\n");
		sb.append("    lookup.x = texel.b;\n");
		sb.append("    texel.b = texture2D(curves, lookup).b;\n");
		sb.append("    float desaturatedColor;\n");
		sb.append("    vec3 result;\n");
		// The brightness, weighted .3, .59 and .11, is the x of all three overlayMap lookups, so
		// the overlay color depends only on brightness.
		sb.append("     desaturatedColor = dot(desaturate, texel);\n");
		sb.append("    lookup.x = desaturatedColor;\n");
		sb.append("    result.r = texture2D(overlayMap, lookup).r;\n");
		sb.append("    lookup.x = desaturatedColor;\n");
		sb.append("    result.g = texture2D(overlayMap, lookup).g;\n");
		sb.append("     lookup.x = desaturatedColor;\n");
		sb.append("     result.b = texture2D(overlayMap, lookup).b;\n");
		// The curved color and the overlay color each weigh 0.5 before the matrix is applied.
		sb.append("    texel = saturate * mix(texel, result, .5);\n");
		sb.append("   vec2 tc = (2.0 * textureCoordinate) - 1.0;\n");
		sb.append("   float d = dot(tc, tc);\n");
		sb.append("   vec3 sampled;\n");
		sb.append("   lookup.y = .5;\n");
		sb.append("   lookup.x = texel.r;\n");
		sb.append("   sampled.r = texture2D(vignetteMap, lookup).r;\n");
		sb.append("    lookup.x = texel.g;\n");
		sb.append("   sampled.g = texture2D(vignetteMap, lookup).g;\n");
		sb.append("     lookup.x = texel.b;\n");
		sb.append("     sampled.b = texture2D(vignetteMap, lookup).b;\n");
		// value grows with distance from the center. There d is 0, so value is 0. At a corner d is
		// 2, and pow(2, 1.35) is about 2.55; divided by 1.65 that is about 1.55, above 1.25, so
		// value is 1.
		sb.append("     float value = smoothstep(0.0, 1.25, pow(d, 1.35)/1.65);\n");
		// The vignette color takes over toward the corners.
		sb.append("    texel = mix(texel, sampled, value);\n");
		sb.append("   lookup.x = texel.r;\n");
		sb.append("   sampled.r = texture2D(blowout, lookup).r;\n");
		sb.append("   lookup.x = texel.g;\n");
		sb.append("   sampled.g = texture2D(blowout, lookup).g;\n");
		sb.append("   lookup.x = texel.b;\n");
		sb.append("   sampled.b = texture2D(blowout, lookup).b;\n");
		// The mix arguments are the reverse of the vignette mix, so the blowout color is strongest
		// at the center and fades as value rises.
		sb.append("    texel = mix(sampled, texel, value);\n");
		sb.append("    lookup.x = texel.r;\n");
		sb.append("    texel.r = texture2D(earlybirdMap, lookup).r;\n");
		sb.append("    lookup.x = texel.g;\n");
		sb.append("    texel.g = texture2D(earlybirdMap, lookup).g;\n");
		sb.append("     lookup.x = texel.b;\n");
		sb.append("    texel.b = texture2D(earlybirdMap, lookup).b;\n");
		sb.append("    gl_FragColor = vec4(texel, 1.0);\n");
		sb.append(" }\n");
		return sb.toString();
	}

}
