/*
 * Renders a filtered copy of a Bitmap off screen, using a private EGL context and a pbuffer
 * surface the size of the image. initialize has to succeed before any render call: it sets up the
 * display, one RGBA8888 config and an ES 2 context, which later calls share through the fields.
 * Each renderFrameBuffer call creates a pbuffer and makes it current. It then lets a BaseShader
 * draw the photo, reads the pixels back into a new ARGB Bitmap and destroys the pbuffer. destroy
 * terminates the display and clears the handles, so render calls return null until initialize runs
 * again.
 */
package com.calterio.mfwapp.common.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.calterio.mfwapp.common.filter.shader.BaseShader;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * OpenGL ES FrameBuffer离屏渲染
 */
public class GLFrameBufferRender {
	private static final String TAG = "EGLHelper";
	
	/**
	 * Attribute key used in the context attribute list to ask for an OpenGL ES 2 context.
	 */
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	private static final int EGL_OPENGL_ES2_BIT = 4;
	
	/**
	 * EGL handles shared by initialize, destroy and both render paths; a null or EGL_NO_* display
	 * or context means the renderer is not ready.
	 */
	private EGL10 mEgl;
	private EGLDisplay mEglDisplay;
	private EGLConfig mEglConfig;
	private EGLContext mEglContext;

	public GLFrameBufferRender(){
	}
	
	/**
	 * Builds the EGL state step by step and returns false on the first failure, calling destroy so
	 * a half-built state is torn down; returns true only once the context exists.
	 */
	public boolean initialize(){
		mEgl = (EGL10)EGLContext.getEGL();
		if(mEgl == null)
			return false;
		
		mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		if(mEglDisplay == null || EGL10.EGL_NO_DISPLAY == mEglDisplay){
			destroy();
			return false;
		}
		
		// eglInitialize writes the major and minor EGL version here; the values are not read
		// afterwards.
		int []version = new int[2];  
		if(!mEgl.eglInitialize(mEglDisplay, version)){
			destroy();
			return false;
		}
		
	    // Asks for a config that can back pbuffer surfaces with 8 bits for each color and for
	    // alpha, matching the RGBA bytes read back in render.
	    int[] attribList = {
				 EGL10.EGL_RENDERABLE_TYPE, 4, 
				 EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, 
				 EGL10.EGL_RED_SIZE, 8, 
				 EGL10.EGL_GREEN_SIZE, 8, 
				 EGL10.EGL_BLUE_SIZE, 8, 
				 EGL10.EGL_ALPHA_SIZE, 8, 
				 EGL10.EGL_NONE
	    };
	    
		EGLConfig[] configs = new EGLConfig[1];
		int[] numconfigs = new int[1];
		// Exactly one matching config is required; zero matches counts as failure, and the pending
		// EGL error is read before tearing down.
		if(!mEgl.eglChooseConfig(mEglDisplay, attribList, configs, 1, numconfigs) || 1 != numconfigs[0]){
			mEgl.eglGetError();
			destroy();
			return false;
		}
		mEglConfig = configs[0];
		
		int[] attribListContext = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE}; 
		mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT,  attribListContext); 
		if(mEglContext == null || EGL10.EGL_NO_CONTEXT == mEglContext){
			destroy();
			return false;
		}
		
		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		return true;
	}
	
	/**
	 * Can be called more than once and on partial state, because each handle is checked before
	 * use; the context is unbound before it is destroyed, and mEgl itself is kept.
	 */
	public void destroy(){
		if(mEgl != null){
			if(mEglDisplay != null && EGL10.EGL_NO_DISPLAY != mEglDisplay){
				mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				if(mEglContext != null && EGL10.EGL_NO_CONTEXT != mEglContext) {
					mEgl.eglDestroyContext(mEglDisplay, mEglContext);
				}
				mEgl.eglTerminate(mEglDisplay);
			}
			mEglDisplay = null;
			mEglContext = null;
			mEglConfig = null;
		}
	}
	
	/**
	 * 根据滤镜索引从原始图片渲染滤镜效果
	 * @param bmpOriginal 原始图片
	 * @param filterIndex 滤镜索引
	 * @return 渲染后的图片，失败时为null
	 */
	public synchronized Bitmap renderFrameBuffer(Bitmap bmpOriginal, int filterIndex){
        // Synchronized because it makes the one shared context current on the calling thread.
        // Returns null when the bitmap is null or recycled, when initialize has not succeeded,
        // when the pbuffer cannot be created or made current, or when no shader is found for the
        // index.
        Bitmap result = null;
    	if(    bmpOriginal != null && !bmpOriginal.isRecycled() 
    		&& mEgl != null && mEglContext != null && EGL10.EGL_NO_CONTEXT != mEglContext && mEglDisplay != null && EGL10.EGL_NO_DISPLAY != mEglDisplay){
			int width = bmpOriginal.getWidth();
			int height = bmpOriginal.getHeight();
			
			// The pbuffer matches the bitmap size, so the viewport and the read-back cover the
			// image pixel for pixel.
			int[] attribListPbuffer = {  EGL10.EGL_WIDTH, width,  EGL10.EGL_HEIGHT, height,  EGL10.EGL_NONE };
		    EGLSurface egl2Surface = mEgl.eglCreatePbufferSurface(mEglDisplay, mEglConfig, attribListPbuffer);
		    if(egl2Surface != null && EGL10.EGL_NO_SURFACE != egl2Surface){
		    	// If the context cannot be made current, the surface is destroyed here; on the
		    	// other branch render destroys it.
		    	if(!mEgl.eglMakeCurrent(mEglDisplay, egl2Surface, egl2Surface, mEglContext)){
		    		mEgl.eglDestroySurface(mEglDisplay, egl2Surface);
		    	}else{
		    		GLES20.glViewport(0, 0, width, height);
		    		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
					// Clears to opaque black, so any pixel the draw does not cover comes back
					// black.
					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
					result = render(bmpOriginal, width, height, egl2Surface, result, FilterConfig.findShader(filterIndex));
		    	}
			}
		}
    	return result;
	}
	
	/**
	 * 根据滤镜样式名称从原始图片渲染滤镜效果
	 * @param bmpOriginal 原始图片
	 * @param name 滤镜样式名称
	 * @return 渲染后的图片，失败时为null
	 */
	public synchronized Bitmap renderFrameBuffer(Bitmap bmpOriginal, String name) {
		// Same steps as the index overload; only the shader lookup differs, here by style name.
		Bitmap result = null;
    	if(    bmpOriginal != null && !bmpOriginal.isRecycled() 
    		&& mEgl != null && mEglContext != null && EGL10.EGL_NO_CONTEXT != mEglContext && mEglDisplay != null && EGL10.EGL_NO_DISPLAY != mEglDisplay){
    		int width = bmpOriginal.getWidth();
			int height = bmpOriginal.getHeight();
			
			int[] attribListPbuffer = {  EGL10.EGL_WIDTH, width,  EGL10.EGL_HEIGHT, height,  EGL10.EGL_NONE };
		    EGLSurface egl2Surface = mEgl.eglCreatePbufferSurface(mEglDisplay, mEglConfig, attribListPbuffer);
		    if(egl2Surface != null && EGL10.EGL_NO_SURFACE != egl2Surface){
		    	if(!mEgl.eglMakeCurrent(mEglDisplay, egl2Surface, egl2Surface, mEglContext)){
		    		mEgl.eglDestroySurface(mEglDisplay, egl2Surface);
		    	}else{
		    		GLES20.glViewport(0, 0, width, height);
		    		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
					result = render(bmpOriginal, width, height, egl2Surface, result, FilterConfig.findShader(name));
		    	}
			}
		}
    	return result;
	}

	/**
	 * Draws with the given shader into the current pbuffer and returns the read-back image, or the
	 * passed-in result when shaderFilter is null; either way it destroys egl2Surface before
	 * returning.
	 */
	private Bitmap render(Bitmap bmpOriginal, int width, int height, EGLSurface egl2Surface, Bitmap result, BaseShader shaderFilter) {
		if(shaderFilter != null){
			int texturePhoto = shaderFilter.createTexture(bmpOriginal);
			shaderFilter.setPhotoTexture(texturePhoto);
			GLES20.glUseProgram(shaderFilter.getProgram());
			shaderFilter.setupParameters();
			
			// One draw of four vertices as a triangle strip renders the image, using the program,
			// textures and uniforms set up just above.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			
			IntBuffer ib = IntBuffer.allocate(width * height);
            ib.position(0);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
			
			// 交换R、B通道并上下翻转，转为Bitmap的ARGB排列
			int[] tmp_pixels = new int[width*height];
			for(int h=0 ; h< height ; h++){
				for(int w=0;w< width ; w++){
					// Example: pix 0xFF332211 gives blue 0x33, red 0x110000 and other 0xFF002200,
					// which combine to 0xFF112233, so the lowest byte and bits 16 to 23 trade
					// places. GL returns rows bottom first, so row h is stored at height - h - 1.
					int pix = ib.get(h*width+w);
					int blue = (pix & 0x00FF0000) >> 16;
					int red = (pix & 0x000000FF) << 16;
					int other = (pix & 0xFF00FF00);
					tmp_pixels[(height - h - 1)*(width) + w] = other | red | blue;
				}
			}
			ib.clear();
			// The textures and the program live in the renderer's lasting context, so each render
			// deletes its own once the pixels are read.
			shaderFilter.release();
			Bitmap bmpTemp = Bitmap.createBitmap(tmp_pixels, width, height, Bitmap.Config.ARGB_8888);
			// The copy is mutable; the temporary bitmap is recycled right after so its pixels are
			// freed.
			result = bmpTemp.copy(Bitmap.Config.ARGB_8888, true);
			bmpTemp.recycle();
            System.gc();
		}
		
		mEgl.eglDestroySurface(mEglDisplay, egl2Surface);
		return result;
	}
}
