/*
 * Turns source strings into a linked program. compileShader creates, compiles and checks one
 * shader. createAndLinkProgram attaches two compiled handles and binds attribute names to
 * consecutive locations before linking and checking. Both need a current GL context on the calling
 * thread.
 */
package com.allarix.wp.lib.gl;

import android.opengl.GLES20;

/**
 * Compiles shaders and links programs; a failure is logged and thrown.
 */
public class ShaderHelper {
	private static final String TAG = "ShaderHelper";

	public static int compileShader(int shaderType, String shaderSource) {
		int shaderHandle = GLES20.glCreateShader(shaderType);
		GLES20.glShaderSource(shaderHandle, shaderSource);
		GLES20.glCompileShader(shaderHandle);

		int[] compileStatus = new int[1];
		GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		// A zero handle means creation failed. The info log is read before the shader is deleted,
		// because deleting it discards the log.
		if (shaderHandle == 0 || compileStatus[0] == 0) {
			Logger.e(TAG, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shaderHandle));
			GLES20.glDeleteShader(shaderHandle);
			throw new RuntimeException("Error creating shader.");
		}
		return shaderHandle;
	}

	/**
	 * Attribute i of the list is bound to location firstAttribIndex + i.
	 */
	public static int createAndLinkProgram(int vertexShaderHandle, int fragmentShaderHandle,
			String[] attributes, int firstAttribIndex) {
		int programHandle = GLES20.glCreateProgram();
		GLES20.glAttachShader(programHandle, vertexShaderHandle);
		GLES20.glAttachShader(programHandle, fragmentShaderHandle);
		// Bindings only take effect at link time, so they must come before glLinkProgram;
		// firstAttribIndex 0 with two names gives locations 0 and 1.
		for (int i = 0; i < attributes.length; i++) {
			GLES20.glBindAttribLocation(programHandle, firstAttribIndex + i, attributes[i]);
		}
		GLES20.glLinkProgram(programHandle);

		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
		if (programHandle == 0 || linkStatus[0] == 0) {
			Logger.e(TAG, "Error linking program: " + GLES20.glGetProgramInfoLog(programHandle));
			GLES20.glDeleteProgram(programHandle);
			throw new RuntimeException("Error creating program.");
		}
		return programHandle;
	}
}
