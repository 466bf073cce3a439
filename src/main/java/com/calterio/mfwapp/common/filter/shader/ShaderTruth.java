/*
 * Contrast-and-sharpen filter that uses no lookup textures. modiContrast pushes each channel of
 * the photo on unit 0 away from mid-grey. The result is then blended lightly with a 3x3 sharpening
 * kernel applied around the current pixel.
 */
package com.calterio.mfwapp.common.filter.shader;

import android.opengl.GLES20;

// 提高对比度并轻度锐化
public class ShaderTruth extends BaseShader {

	@Override
	protected void doSetupTextures() {
	}

	@Override
	protected void doSetupParameters() {
		// set active texture unit to texture unit 0
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPhotoTexture);
		
		// Only picture is assigned here; it points at unit 0, matching the binding above.
		int pictureLoc = GLES20.glGetUniformLocation(mProgram, "picture");
		GLES20.glUniform1i(pictureLoc, 0);
	}

	@Override
	protected String doGetFragmentSource() {
		StringBuffer shaderCode = new StringBuffer();
		shaderCode.append("precision mediump float;\n");
		shaderCode.append(" varying highp vec2 pictureCoordinate;\n");
		shaderCode.append(" varying highp vec2 textureCoordinate;\n");
		shaderCode.append(" uniform sampler2D picture;\n");
		shaderCode.append(" uniform vec2   picturesize;\n");
		
		shaderCode.append(" float modiContrast(float source, float intensity)\n");
		shaderCode.append(" {\n");
		shaderCode.append("     float n;\n");
		// An intensity of 1 gives contrast 0 and leaves values unchanged. Intensities above 1
		// steepen the curve around 0.5, and those below 1 flatten it.
		shaderCode.append("     float contrast = intensity - 1.0;\n");
		shaderCode.append("     float result = source;\n");
		// Folds values above 0.5 onto 0..0.5 so both halves share one curve; the last step unfolds
		// them again.
		shaderCode.append("     n = (source > 0.5)?(1.0 - source):source;\n");
		shaderCode.append("     if(n < 0.0) {\n");
		shaderCode.append("         n = 0.0;\n");
		shaderCode.append("    }\n");
		shaderCode.append("    if(contrast < 0.0) {\n");
		shaderCode.append("        n = 0.5 * pow(2.0 * n,1.0 + contrast);\n");
		shaderCode.append("    }\n");
		shaderCode.append("      else {\n");
		// Guards contrast == 1.0, where 1/(1 - contrast) would divide by zero. With intensity
		// 1.58, contrast is 0.58 and power is 1/0.42 ≈ 2.38, so 0.25 maps to 0.5 * 0.5^2.38 ≈
		// 0.096 and 0.75 maps to about 0.904.
		shaderCode.append("         float power = (contrast == 1.0) ? 1.0 : (1.0/(1.0 - contrast));\n");
		shaderCode.append("         n = 0.5 * pow (2.0 * n , power);\n");
		shaderCode.append("     }\n");
		shaderCode.append("     result = (source > 0.5) ? (1.0 - n) : n;\n");
		shaderCode.append("     return result;\n");
		shaderCode.append("}\n");
		
		shaderCode.append("vec4 sharpness(vec4 source, float strength)\n");
		shaderCode.append("{\n");
        // The kernel has 9 at the centre and -1 at each of the eight neighbours. These weights sum
        // to 1, so flat areas keep their colour. The centre term is the contrast-adjusted source,
        // while the neighbours are raw photo samples.
        shaderCode.append("    vec4 result = 9.0 * source;\n");
		// One step is 1/picturesize, so with picturesize given in pixels each offset lands one
		// pixel away.
		shaderCode.append("    float step_w = 1.0 / picturesize.x;\n");
		shaderCode.append("    float step_h = 1.0 / picturesize.y;\n");
        shaderCode.append("   result -= texture2D(picture, pictureCoordinate.xy + vec2(step_w, step_h));\n");
        shaderCode.append("   result -= texture2D(picture, pictureCoordinate.xy + vec2(0.0, step_h));\n");
        shaderCode.append("   result -= texture2D(picture, pictureCoordinate.xy + vec2(-step_w, step_h));\n");
        shaderCode.append("   result -= texture2D(picture, pictureCoordinate.xy + vec2(-step_w, 0));\n");
        shaderCode.append("    result -= texture2D(picture, pictureCoordinate.xy + vec2(-step_w, -step_h));\n");
        shaderCode.append("    result -= texture2D(picture, pictureCoordinate.xy + vec2(0, -step_h));\n");
        shaderCode.append("    result -= texture2D(picture, pictureCoordinate.xy + vec2(step_w, -step_h));\n");
        shaderCode.append("    result -= texture2D(picture, pictureCoordinate.xy + vec2(step_w, 0));\n");
		
        // strength weighs the sharpened value against the plain photo sample. main passes 0.1,
        // giving 10% sharpened and 90% unsharpened original.
        shaderCode.append("      result = result * strength + (1.0 - strength) * texture2D(picture, pictureCoordinate.xy);\n");
		shaderCode.append("      return result;\n");
		shaderCode.append("  }\n");
		
		shaderCode.append("  void main()\n");
		shaderCode.append("  {\n");
		shaderCode.append("     vec4 calculatedColor;\n");
		shaderCode.append("     calculatedColor = texture2D(picture, pictureCoordinate);\n");
		shaderCode.append("     calculatedColor.r = modiContrast(calculatedColor.r, 1.58);\n");
		shaderCode.append("     calculatedColor.g = modiContrast(calculatedColor.g, 1.58);\n");
		shaderCode.append("     calculatedColor.b = modiContrast(calculatedColor.b, 1.58);\n");
		shaderCode.append("      calculatedColor = sharpness(calculatedColor, 0.1);\n");
		shaderCode.append("     gl_FragColor = calculatedColor;\n");
		shaderCode.append(" }\n");
		return shaderCode.toString();
	}

}
