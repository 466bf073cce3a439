package com.calterio.mfwapp.common.filter;

import com.calterio.mfwapp.common.filter.shader.BaseShader;
import com.calterio.mfwapp.common.filter.shader.Shader1977;
import com.calterio.mfwapp.common.filter.shader.ShaderBrannan;
import com.calterio.mfwapp.common.filter.shader.ShaderEarlyBird;
import com.calterio.mfwapp.common.filter.shader.ShaderHefe;
import com.calterio.mfwapp.common.filter.shader.ShaderInkwell;
import com.calterio.mfwapp.common.filter.shader.ShaderNashville;
import com.calterio.mfwapp.common.filter.shader.ShaderOrigin;
import com.calterio.mfwapp.common.filter.shader.ShaderToaster;
import com.calterio.mfwapp.common.filter.shader.ShaderTruth;
import com.calterio.mfwapp.common.filter.shader.ShaderValencia;
import com.calterio.mfwapp.common.filter.shader.ShaderXProII;

public class FilterConfig {

	public static final int FILTER_IMAGE_WIDTH = 640;	//filter处理过后的图片宽度
	public static final int FILTER_IMAGE_HEIGHT = 640;	//filter处理过后的图片高度

	/** The filters by index; each name is its shader's class name without "Shader". */
	private static final String[] SHADER_NAMES = { "Origin", "1977", "Brannan", "EarlyBird",
			"Hefe", "Inkwell", "Nashville", "Toaster", "Truth", "Valencia", "XProII" };

	/**
	 * A new shader for the filter index, or null for an unknown index. Each render gets its own,
	 * since its program and textures belong to the GL context current at that render.
	 */
	public static BaseShader findShader(int index) {
		// The case order must match SHADER_NAMES, because findShader(String) passes the array
		// position here; "Hefe" sits at index 4, so case 4 must build ShaderHefe.
		switch (index) {
		case 0:
			return new ShaderOrigin();
		case 1:
			return new Shader1977();
		case 2:
			return new ShaderBrannan();
		case 3:
			return new ShaderEarlyBird();
		case 4:
			return new ShaderHefe();
		case 5:
			return new ShaderInkwell();
		case 6:
			return new ShaderNashville();
		case 7:
			return new ShaderToaster();
		case 8:
			return new ShaderTruth();
		case 9:
			return new ShaderValencia();
		case 10:
			return new ShaderXProII();
		default:
			return null;
		}
	}

	/** A new shader for the filter name (see SHADER_NAMES), or null for an unknown name. */
	public static BaseShader findShader(String name) {
		// The match is exact and case-sensitive. A null or unknown name matches nothing and
		// returns null.
		for (int i = 0; i < SHADER_NAMES.length; i++) {
			if (SHADER_NAMES[i].equals(name)) {
				return findShader(i);
			}
		}
		return null;
	}
}
