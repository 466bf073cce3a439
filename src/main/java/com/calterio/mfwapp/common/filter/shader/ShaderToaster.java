/*
 * Four-stage colour filter. doSetupTextures loads four lookup images, and doSetupParameters binds
 * the photo and those images to units 0 to 4 and links each sampler uniform to its unit. The
 * fragment program passes each photo channel through the tables in a fixed order: soft light,
 * curves, a position-dependent vignette, then colour shift. Handle fields stay zero until
 * doSetupTextures runs, so it has to precede parameter setup. Each stage reads the output of the
 * one before, so reordering the stages changes the image.
 */
package com.calterio.mfwapp.common.filter.shader;

import android.opengl.GLES20;

import com.calterio.mfwapp.R;

public class ShaderToaster extends BaseShader {
	private int mCurves;
	private int mColorShift;
	private int mVignetteMap;
	private int mSoftLight;

	@Override
	protected void doSetupTextures() {
		mCurves = createTexture(openRawImage(R.raw.filter_toastercurves));
		
		mColorShift = createTexture(openRawImage(R.raw.filter_toastercolorshift));
		
		mVignetteMap = createTexture(openRawImage(R.raw.filter_vignettemap));
		
		mSoftLight = createTexture(openRawImage(R.raw.filter_softlight));
	}

	@Override
	protected void doSetupParameters() {
		// set active texture unit to texture unit 0  
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPhotoTexture);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurves);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mColorShift);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mVignetteMap);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE4);  
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mSoftLight);
		
		// Names must match the sampler declarations in the source. The unit written for each
		// sampler must equal the GL_TEXTURE unit its handle was bound on.
		int pictureLoc = GLES20.glGetUniformLocation(mProgram, "picture");
		int curvesLoc = GLES20.glGetUniformLocation(mProgram, "curves");
		int colorShiftLoc = GLES20.glGetUniformLocation(mProgram, "colorShift");
		int vignetteMapLoc = GLES20.glGetUniformLocation(mProgram, "vignetteMap");
		int softLightLoc = GLES20.glGetUniformLocation(mProgram, "softLight");
		
		GLES20.glUniform1i(pictureLoc, 0);
		GLES20.glUniform1i(curvesLoc, 1);
		GLES20.glUniform1i(colorShiftLoc, 2);
		GLES20.glUniform1i(vignetteMapLoc, 3);
		GLES20.glUniform1i(softLightLoc, 4);
	}

	@Override
	protected String doGetFragmentSource() {
		StringBuffer shaderCode = new StringBuffer();
		shaderCode.append("precision mediump float;\n");
		shaderCode.append("varying mediump vec2 textureCoordinate;\n");
		shaderCode.append("varying mediump vec2 pictureCoordinate;\n");
		shaderCode.append("uniform sampler2D picture;\n");
		shaderCode.append("uniform sampler2D curves;\n");
		shaderCode.append("uniform sampler2D colorShift;\n");
		shaderCode.append("uniform sampler2D vignetteMap;\n");
		shaderCode.append("uniform sampler2D softLight;\n");
		
		shaderCode.append("void main()\n");
		shaderCode.append("{\n");
		shaderCode.append("    vec2 tc;\n");
		shaderCode.append("    vec3 texel = texture2D(picture, pictureCoordinate).rgb;\n");
		shaderCode.append("    vec2 lookup;\n");
		// The soft-light stage reads only the right-most column (x = 1.0). It uses each channel's
		// value as y and takes the matching channel of the result.
		shaderCode.append("    lookup.x = 1.0;\n");
		shaderCode.append("    lookup.y = texel.r;\n");
		shaderCode.append("    texel.r = texture2D(softLight, lookup).r;\n");
		shaderCode.append("    lookup.x = 1.0;\n");
		shaderCode.append("    lookup.y = texel.g;\n");
		shaderCode.append("    texel.g = texture2D(softLight, lookup).g;\n");
		shaderCode.append("    lookup.x = 1.0;\n");
		shaderCode.append("    lookup.y = texel.b;\n");
		shaderCode.append("    texel.b = texture2D(softLight, lookup).b;\n");
		// The curves stage reads a single middle row (y = .5), with the channel value on x.
		shaderCode.append("    lookup.y = .5;\n");
		shaderCode.append("    lookup.x = texel.r;\n");
		shaderCode.append("    texel.r = texture2D(curves, lookup).r;\n");
		shaderCode.append("    lookup.x = texel.g;\n");
		shaderCode.append("    texel.g = texture2D(curves, lookup).g;\n");
		shaderCode.append("    lookup.x = texel.b;\n");
		shaderCode.append("    texel.b = texture2D(curves, lookup).b;\n");
		// Maps textureCoordinate from 0..1 to -1..1, so d is the squared distance from the centre:
		// 0 at the centre, 1 at an edge midpoint and 2 at a corner. For example, (0.75, 0.5) gives
		// tc (0.5, 0) and d 0.25.
		shaderCode.append("    tc = (2.0 * textureCoordinate) - 1.0;\n");
		shaderCode.append("    float d = dot(tc, tc);\n");
		// The vignette stage indexes the map by that distance on x and by the channel value on y,
		// so its effect varies with the pixel's position.
		shaderCode.append("    lookup = vec2(d, texel.r);\n");
		shaderCode.append("    texel.r = texture2D(vignetteMap, lookup).r;\n");
		shaderCode.append("    lookup.y = texel.g;\n");
		shaderCode.append("    texel.g = texture2D(vignetteMap, lookup).g;\n");
		shaderCode.append("    lookup.y = texel.b;\n");
		shaderCode.append("    texel.b\t= texture2D(vignetteMap, lookup).b;\n");
		// The colour-shift stage again uses the middle row with the channel value on x. Its result
		// is the final output, with alpha set to 1.
		shaderCode.append("    lookup.y = .5;\n");
		shaderCode.append("    lookup.x = texel.r;\n");
		shaderCode.append("    texel.r = texture2D(colorShift, lookup).r;\n");
		shaderCode.append("    lookup.x = texel.g;\n");
		shaderCode.append("    texel.g = texture2D(colorShift, lookup).g;\n");
		shaderCode.append("    lookup.x = texel.b;\n");
		shaderCode.append("    texel.b = texture2D(colorShift, lookup).b;\n");
		shaderCode.append("    gl_FragColor = vec4(texel, 1.0);\n");
		shaderCode.append("}\n");
		return shaderCode.toString();
	}
}
