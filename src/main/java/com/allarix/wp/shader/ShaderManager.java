package com.allarix.wp.shader;

import android.content.Context;

import com.allarix.wp.lib.gl.SceneBase;

/**
 * One FractureShader program per shader id, built on first use on the GL thread.
 */
public class ShaderManager extends ShaderManagerBase {

	public enum FractureShaderType implements ShaderType {
		Fracture
	}

	public ShaderManager(SceneBase scene, Context context) {
		super(context);
	}

	@Override
	protected ShaderProgramBase getOrCreateProgram(ShaderId shaderId) {
		ShaderProgramBase program = map.get(shaderId.getUniqueId());
		if (program == null) {
			program = new FractureShader(mContext, mStandard, shaderId);
			program.initialize();
			map.put(shaderId.getUniqueId(), program);
		}
		return program;
	}
}
