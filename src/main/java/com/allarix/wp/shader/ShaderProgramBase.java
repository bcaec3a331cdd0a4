package com.allarix.wp.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.lib.gl.ShaderHelper;
import com.allarix.wp.lib.gl.Util;

public abstract class ShaderProgramBase {

	private static final String TAG = "ShaderProgramBase";
	Context context = null;
	boolean mStandard = true;
	public int mShaderUniqueId = 0;

	private int mVertShaderResId;
	private int mFragShaderResId;
	private String[] mAttrs;
	
	/** This will be used to pass in the transformation matrix. */
	public int mMVPMatrixHandle;
	
	/** This will be used to pass in model position information. */
	public int mPositionHandle;

	// Used to pass in model normal information.
	public int mNormalHandle;
	
    /** This is a handle to our texture data. */
    public int mTextureUniformHandleAtlas;
    public int mTextureUniformHandleCrinkle;

	/** This will be used to pass in model texture coordinate information. */
	public int mTextureCoordsAtlasHandle;
	public int mTextureCoordsCrinkleHandle;

	/** This will be used to pass in model color information. */
	public int mColorHandle;
	public int mMyColorHandle;

	/** How many bytes per float. */
	public static final int mBytesPerFloat = 4;
	public static final int mPositionDataSize = 3;
	public static final int mNormalDataSize = 3;
	public static final int mColorDataSize = 4;
	public static final int mTextureCoordinateDataSize = 2;

	protected ShaderId mShaderId = null;
	
	/**
	 * Offsets are in floats within one packed vertex: position at 0 (3 floats), color at 3 (4
	 * floats), crinkle at 7 (2 floats), atlas at 9.
	 */
	public static final int POSITION_PACKED_OFFSET = 0;
	public static final int COLOR_PACKED_OFFSET = POSITION_PACKED_OFFSET + mPositionDataSize;
	public static final int CRINKLE_PACKED_OFFSET = COLOR_PACKED_OFFSET + mColorDataSize;
	public static final int ATLAS_PACKED_OFFSET = CRINKLE_PACKED_OFFSET + mTextureCoordinateDataSize;

	boolean mUseBuffers = false;

	protected int mProgramHandle;

	/**
	 * Only stores the ids; no GL calls happen here, so a context is needed only later, when
	 * initialize() runs.
	 */
	public ShaderProgramBase(Context context, boolean standard, int shaderUniqueId, int vertShaderResId, int fragShaderResId, String[] attrs)
	{
		init(context, standard, shaderUniqueId, vertShaderResId, fragShaderResId, attrs);
	}
	
	//overrides need to make sure to call super.getLocations() first
	protected void getLocations()
	{
		/* Get the locations of our uniforms and attributes */
		mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MVPMatrix");
		mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Position");
	}

	//can be overridden to set attributes specific to the current model and shader combination
	protected void setAttributes(Model m)
	{
		// Only the source factor varies per model; the destination is always one minus source
		// alpha.
		GLES20.glBlendFunc(m.getBlendModeSrc(), GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	private void init(Context context, boolean standard, int shaderUniqueId, int vertShaderResId, int fragShaderResId, String[] attrs)
	{
		this.context = context;
		mStandard = standard;
		mShaderUniqueId = shaderUniqueId;
		
		//set ids
		mVertShaderResId = vertShaderResId;
		mFragShaderResId = fragShaderResId;
		mAttrs = attrs;
	}	
	
	/**
	 * Must run with a current GL context. Handles are looked up only after the program links, so
	 * they are invalid before this call.
	 */
	public void initialize()
	{
		
		/* Retrieve our vertex shader string from the file */
		String vertexShader = Util.readTextFileFromRawResource(context, mVertShaderResId);
		
		/* Retrieve our fragment shader string from the file */
		String fragmentShader = Util.readTextFileFromRawResource(context, mFragShaderResId);
	
		//add shaderDefs to fragmentShader
		fragmentShader = modifyShaderFragment(fragmentShader);
		
		/* Load the vertex shader */
		int vertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		
		/* Load the fragment shader */
		int fragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

		/* Create a program object and store the handle to it. Bind attributes to the program */
		mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle, mAttrs, 0);

		/* Tell OpenGL to use this program when rendering. */
		GLES20.glUseProgram(mProgramHandle);

		getLocations();
	}

	/**
	 * Modifies the passed in fragment shader and returns it.
	 * Default implementation will just add in the defined #defines
	 */
	protected String modifyShaderFragment(String fragmentShader)
	{
		// With no shader id the source passes through unchanged. mShaderId must be set before
		// initialize() for defines to be added.
		if(mShaderId != null)
		{
			StringBuilder sb = new StringBuilder(fragmentShader);
			for(ShaderId.IShaderDef sd : mShaderId.shaderDefs)
			{
				// Each define is prepended, so they end up in reverse order of shaderDefs. A
				// #version line in the source would no longer come first.
				sb.insert(0, "#define " + sd.getDefName() + "\n");
			}
			fragmentShader = sb.toString();
		}
		
		return fragmentShader;
	}

	public abstract boolean drawBatch(SceneBase scene, SpriteBatch sb);

	public abstract void useProgram();
}
