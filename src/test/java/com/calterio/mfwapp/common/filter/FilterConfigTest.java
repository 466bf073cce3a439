/*
 * Checks both lookups of FilterConfig.findShader, by name and by index, against eleven shader
 * classes, and checks that a name or index outside that set gives null.
 */
package com.calterio.mfwapp.common.filter;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rendering itself needs EGL and GLES, which don't run under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterConfigTest {

    @Test
    public void findShaderGivesEachNamedShaderAndNullForAnUnknownOne() {
        // Entry i of names and entry i of shaders belong together, and i is also the index that
        // findShader(int) is expected to map to that shader.
        String[] names = {"Origin", "1977", "Brannan", "EarlyBird", "Hefe", "Inkwell",
                "Nashville", "Toaster", "Truth", "Valencia", "XProII"};
        Class<?>[] shaders = {ShaderOrigin.class, Shader1977.class, ShaderBrannan.class,
                ShaderEarlyBird.class, ShaderHefe.class, ShaderInkwell.class,
                ShaderNashville.class, ShaderToaster.class, ShaderTruth.class,
                ShaderValencia.class, ShaderXProII.class};
        for (int i = 0; i < names.length; i++) {
            // assertSame on the Class objects checks for the exact class, not a subclass.
            assertSame(names[i], shaders[i], FilterConfig.findShader(names[i]).getClass());
            // The index lookup follows the same order as the arrays, so 0 gives ShaderOrigin and
            // 10 gives ShaderXProII.
            assertSame(names[i], shaders[i], FilterConfig.findShader(i).getClass());
        }
        assertNull(FilterConfig.findShader("Sepia"));
        // The cast picks the String overload for a null name.
        assertNull(FilterConfig.findShader((String) null));
        // names.length is 11, one past the last valid index.
        assertNull(FilterConfig.findShader(names.length));
        assertNull(FilterConfig.findShader(-1));
    }
}
