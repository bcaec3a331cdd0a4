/*
 * Draws a whole SpriteBatch of triangle models in one glDrawArrays call. drawBatch packs the
 * positions and texture coordinates of shown models into buffers owned by the batch. It moves the
 * scene light into eye space and builds one model matrix from the parent of the batch's last
 * triangle. From that same parent it uploads the bary and color uniforms. mdraw offers a per-model
 * path through setAttributes. useProgram must run first so that the program, texture unit 0 and
 * its sampler are active.
 */
package com.allarix.wp.shader;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.allarix.wp.gl.Scene;
import com.allarix.wp.gl.Triangle;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.R;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.settings.MyParams;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class FractureShader extends ShaderProgramBase {
    static final int BYTES_PER_FLOAT = 4;
    /**
     * Two floats (u, v) per vertex in the texture coordinate buffer.
     */
    static final int TEXTURE_COORDINATE_DATA_SIZE = 2;

    /** This will be used to pass in the transformation matrix. */
    public int mMVMatrixHandle;

    /** This will be used to pass in the light position. */
    public int mLightPosHandle;

    /** This will be used to pass in the type. */
    public int mTypeHandle;

    /** This will be used to pass in the bary inputs. */
    public int mBaryHandle;

    /** This will be used to pass in the bary inputs. */
    public int mBaryHandle2;

    public static final int mTypeDataSize = 4;
    public static final int mBaryDataSize = 4;
    public static final int mTexSize2 = 2;

    /*
     * Stores a copy of the model matrix specifically for the light position.
     */
    public float[] mLightModelMatrix = new float[16];

    /**
     * Used to hold the current position of the light in world space (after transformation via model matrix).
     */
    public final float[] mLightPosInWorldSpace = new float[4];

    /**
     * Used to hold the transformed position of the light in eye space (after transformation via modelview matrix)
     */
    public final float[] mLightPosInEyeSpace = new float[4];

    float[] scratchData = new float[3];

    /**
     * Takes explicit shader resources and leaves mShaderId unset.
     */
    public FractureShader(Context context, boolean standard, int shaderUniqueId, int vertShader, int fragShader) {
        super(context, standard, shaderUniqueId, vertShader, fragShader, ATTRS);
    }

    /**
     * Uses the standard shaders and keeps shaderId, whose unique id becomes the program's id.
     */
    public FractureShader(Context context, boolean standard, ShaderId shaderId) {
        super(context, standard, shaderId.getUniqueId(), VERT_SHADER, FRAG_SHADER, ATTRS);
        mShaderId = shaderId;
    }

    @Override
    protected void getLocations() {
        // The base locations come first; this adds the uniforms and attributes used by drawBatch.
        super.getLocations();

        mLightPosHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_LightPos");

        mMVMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MVMatrix");
        // Here u_Color is a uniform, so mColorHandle holds a uniform location fed by glUniform4fv;
        // in ShaderProgram it holds an attribute location.
        mColorHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Color");
        mBaryHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Bary");
        mBaryHandle2 = GLES20.glGetUniformLocation(mProgramHandle, "u_Bary2");

        mTextureUniformHandleAtlas = GLES20.glGetUniformLocation(mProgramHandle, "u_Texture1");
        mTextureCoordsAtlasHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinate");
    }

    @Override
    public boolean drawBatch(SceneBase scene, SpriteBatch batch) {
        // Callers must pass a Scene, because the light and matrices are read from its fields.
        Scene mScene = (Scene) scene;

        int vertexCount = batch.getVertexCount();
        // Buffers are allocated once, sized from the vertex count at the first draw, and then
        // reused; they are not resized here.
        if (batch.mPosBuffer==null) batch.mPosBuffer = SpriteBatch.allocateBuffer(vertexCount*mPositionDataSize);
        if (batch.mTexBuffer==null) batch.mTexBuffer = SpriteBatch.allocateBuffer(vertexCount*TEXTURE_COORDINATE_DATA_SIZE);
        FloatBuffer mPosBuffer = batch.mPosBuffer;
        FloatBuffer mTexBuffer = batch.mTexBuffer;

        // Rewinding makes this frame's puts overwrite from the start.
        mPosBuffer.position(0);
        mTexBuffer.position(0);

        int thisVertexCount = 0;

        // m keeps the last list entry, and it is assigned before the visibility check, so a hidden
        // last model still supplies the parent below; an empty list leaves m null.
        Model m = null;
        ITextureProvider itp = null;
        final int size = batch.modelList.size();
        for (int i = 0; i < size; i++) {
            m = batch.modelList.get(i);
            // Hidden models add neither vertices nor data, so thisVertexCount can be below the
            // buffer capacity.
            if (!m.isShown()) continue;
            thisVertexCount += m.getVertexCount();

            // When the batch reports unchanged positions, the buffer keeps the previous frame's
            // contents, while thisVertexCount is still rebuilt from the models shown now.
            if (batch.getPositionDataChanged()) {
	            float[] posData = m.getPositionData();
	            mPosBuffer.put(posData);
            }
            if (batch.getTextureDataChanged()) {
	            // Every model must implement ITextureProvider when texture data has changed.
	            itp = (ITextureProvider) m;
	            mTexBuffer.put(itp.getTextureData());
            }
        }
        // fillData rewinds each buffer, so the attribute reads from the first vertex.
        fillData(mPosBuffer, mPositionHandle, mPositionDataSize);
        fillData(mTexBuffer, mTextureCoordsAtlasHandle, TEXTURE_COORDINATE_DATA_SIZE);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // Calculate position of the light.
        Matrix.setIdentityM(mLightModelMatrix, 0);

        // With an identity light model matrix, the world-space light equals mLightPosInModelSpace;
        // the view matrix then takes it into eye space.
        Matrix.multiplyMV(mLightPosInWorldSpace, 0, mLightModelMatrix, 0, mScene.mLightPosInModelSpace, 0);
        Matrix.multiplyMV(mLightPosInEyeSpace, 0, mScene.mViewMatrix, 0, mLightPosInWorldSpace, 0);

        // The fourth component carries MyParams.mTiltDepthOffset instead of a homogeneous w.
        GLES20.glUniform4f(mLightPosHandle, mLightPosInEyeSpace[0], mLightPosInEyeSpace[1], mLightPosInEyeSpace[2], ((MyParams)mScene.mParamsObj).mTiltDepthOffset);

        // The whole batch is placed by the parent of its last triangle.
        Model parent = ((Triangle)m).parent;

        // Translate by the parent's position, rotate about z by its angle, then scale: each of
        // these uses a factor of 0.1. For example, a parent at x=50, y=20 with sx=2 lands at (5,
        // 2) with an x scale of 0.2.
        Matrix.setIdentityM(mScene.mModelMatrix, 0);
        Matrix.translateM(mScene.mModelMatrix, 0, parent.x*.1f, parent.y*.1f, 0f);
        Util.rotateM(mScene.mModelMatrix, 0, parent.getAngle(), 0f, 0f, 1f);
        Matrix.scaleM(mScene.mModelMatrix, 0, parent.sx*.1f, parent.sy*.1f, .1f);

        // mMVPMatrix first holds view times model for u_MVMatrix, and the next step overwrites it
        // with projection times that result; the order matters because the second multiply reads
        // the first.
        Matrix.multiplyMM(mScene.mMVPMatrix, 0, mScene.mViewMatrix, 0, mScene.mModelMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mScene.mMVPMatrix, 0);

        Matrix.multiplyMM(mScene.mMVPMatrix, 0, mScene.mProjectionMatrix, 0, mScene.mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mScene.mMVPMatrix, 0);

        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, batch.getTextureResIdGL());

        IBaryProvider ibp = null;
        float[] bary = null;

        // The parent must implement IBaryProvider and IFullModelColorProvider, or these casts
        // throw.
        ibp = (IBaryProvider) parent;
        bary = ibp.getBaryData();
        GLES20.glUniform4fv(mBaryHandle, 1, bary, 0);

        bary = ibp.getBary2Data();
        GLES20.glUniform4fv(mBaryHandle2, 1, bary, 0);

        float[] fmc = ((IFullModelColorProvider) parent).getFullModelColorData();
        GLES20.glUniform4fv(mColorHandle, 1, fmc, 0);
        // Draws only the visible vertices, counted from the start of the buffers.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, thisVertexCount);

        return true;
    }

    /**
     * Returns false for a hidden model; otherwise setAttributes uploads and draws that single
     * model.
     */
    public boolean mdraw(Model m)
    {
        if (!m.isShown())
        {
            return false;
        }

        setAttributes(m);
        return true;
    }

    /**
     * Stride 0 means tightly packed: dataSize floats per vertex.
     */
    protected void fillData(FloatBuffer floatBuffer, int handle, int dataSize) {
        floatBuffer.position(0);
        GLES20.glEnableVertexAttribArray(handle);
        GLES20.glVertexAttribPointer(handle, dataSize, GLES20.GL_FLOAT, false,
                0, floatBuffer);
    }

    @Override
    protected void setAttributes(Model m) {
        // setAttributes also issues the draw; any exception is printed and swallowed, so a failing
        // model is skipped without stopping the caller.
        super.setAttributes(m);
        try {
            Buffer mCubePositions = m.getPositionBuffer();
    
            // Pass in the position information
            mCubePositions.position(0);
            GLES20.glEnableVertexAttribArray(mPositionHandle);
            GLES20.glVertexAttribPointer(mPositionHandle, mPositionDataSize, GLES20.GL_FLOAT, false,
                    0, mCubePositions);
    
            Buffer mTexCoordsAtlas = m.getTexCoordsAtlas();
            
            // Pass in the texture coordinate information
            mTexCoordsAtlas.position(0);
            GLES20.glEnableVertexAttribArray(mTextureCoordsAtlasHandle);
            GLES20.glVertexAttribPointer(mTextureCoordsAtlasHandle, TEXTURE_COORDINATE_DATA_SIZE, GLES20.GL_FLOAT, false, 
            		0, mTexCoordsAtlas);
    
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            float[] curColor = m.getCurrentColor();
            GLES20.glUniform4fv(mMyColorHandle, 1, curColor, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, m.getVertexCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void useProgram() {
        // Tell OpenGL to use this program when rendering.
        GLES20.glUseProgram(mProgramHandle);

        // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        
        // Points the sampler at unit 0, where drawBatch binds the batch texture.
        GLES20.glUniform1i(mTextureUniformHandleAtlas, 0);
    }

    /**
     * getDefId returns the ordinal, and ShaderId uses it as a bit position: shape_circle=1,
     * shape_square=2, quality_high=4, quality_low=8. Reordering the constants changes every id.
     */
    public static enum ShaderDef implements ShaderId.IShaderDef {
        shape_circle,
        shape_square,

        quality_high,
        quality_low
        ;

        @Override
        public String getDefName() {
            return name();
        }

        @Override
        public int getDefId() {
            return ordinal();
        }
    }

    /**
     * Supplies the two vec4 uniforms u_Bary and u_Bary2, read from the batch parent.
     */
    public static interface IBaryProvider {
        float[] getBaryData();
        float[] getBary2Data();
    }

    /**
     * Supplies per-model texture coordinates, two floats per vertex.
     */
    public static interface ITextureProvider {
        float[] getTextureData();
    }

    /**
     * Supplies the vec4 u_Color for the whole batch.
     */
    public static interface IFullModelColorProvider {
        float[] getFullModelColorData();
    }


    /**
     * Attribute names handed to the base constructor for this program.
     */
    private static final String[] ATTRS = new String[]{"a_Position",
            "a_TexCoordinate"
            };

    /**
     * Only the ShaderId constructor uses these defaults.
     */
    private static final int VERT_SHADER = R.raw.standard_shader_vert;
    private static final int FRAG_SHADER = R.raw.standard_shader_frag;
}
