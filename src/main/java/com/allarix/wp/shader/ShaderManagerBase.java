package com.allarix.wp.shader;

import android.content.Context;

import java.util.HashMap;

public abstract class ShaderManagerBase {
    private static final String TAG = "ShaderManager";
    HashMap<Integer, ShaderProgramBase> map = new HashMap<Integer, ShaderProgramBase>();
    Context mContext;
	int mShaderUniqueId = -1;

    public ShaderManagerBase(Context context) {
        mContext = context;
    }

    protected abstract ShaderProgramBase getOrCreateProgram(ShaderId shaderId);

    public void useProgram(ShaderProgramBase sp) {
    	// Skips glUseProgram when the same unique id was activated last; programs sharing an id
    	// are treated as one. The cache starts at -1, which no program has, so the first use
    	// always activates.
    	if (sp.mShaderUniqueId!=mShaderUniqueId) sp.useProgram();
    	// Anything calling glUseProgram directly leaves this cached id stale.
    	mShaderUniqueId = sp.mShaderUniqueId;
    }

    boolean mStandard = true;
    public void setStandardRenderer(boolean standard) {
        mStandard = standard;
    }

    protected ShaderProgramBase getSkyShader(ShaderType shaderType) {
        return null;
    }

    public interface ShaderType {
    }
}
