/*
 * General sprite shader that draws a SpriteBatch in one call. drawBatch passes each shown model's
 * vertices through m.getXY and packs them into the batch's position buffer. For each vertex it
 * also writes the model's typeData, and it appends the model's texture coordinates. It then draws
 * with the scene's MVP matrix as it stands. mdraw and setAttributes draw a single model with its
 * own buffers and color uniform. useProgram must be called first so that texture unit 0 and its
 * sampler are active.
 */
package com.allarix.wp.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.R;
import com.allarix.wp.lib.gl.SceneBase;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class ShaderProgram extends ShaderProgramBase {
	static final int NORMAL_DATA_SIZE = 3;
	static final int TEXTURE_COORDINATE_DATA_SIZE = 2;
    static final int BYTES_PER_FLOAT = 4;

    /**
     * shaderType is ignored and the unique id is always 0. ShaderManagerBase.useProgram therefore
     * treats every ShaderProgram as one program and skips glUseProgram when switching between
     * them.
     */
    public ShaderProgram(Context context, boolean standard, ShaderManagerBase.ShaderType shaderType) {
        super(context, standard, 0, VERT_SHADER, FRAG_SHADER, ATTRS);
    }

    /**
     * Same as above, but with caller-supplied shaders and attribute names.
     */
    public ShaderProgram(Context context, boolean standard, ShaderManagerBase.ShaderType shaderType, int vertShader, int fragShader, String[] attrs) {
        super(context, standard, 0, vertShader, fragShader, attrs);
    }

    /**
     * Four floats per vertex for a_Type, matching the stride fillData gives it.
     */
    public static final int mTypeDataSize = 4;

	public int mTypeHandle;

	static private final String[] ATTRS = new String[]{"a_Position",
        "a_Color", 
        "a_TexCoordinate",

        "a_Type"
		};
    private static final int VERT_SHADER = R.raw.standard_shader_vert;
    private static final int FRAG_SHADER = R.raw.standard_shader_frag;


    /**
     * getXY writes the transformed vertex here; the array is reused for every vertex, and each put
     * copies its three floats.
     */
    float[] scratchData = new float[3];


    @Override
    protected void getLocations() {
        super.getLocations();

        mTextureUniformHandleAtlas = GLES20.glGetUniformLocation(mProgramHandle, "u_Texture1");
        mTextureCoordsAtlasHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinate");

        mColorHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Color");//for glVertexAttribPointer
        mMyColorHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Color");//for glUniform4fv

        mTypeHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Type");
    }

    @Override
    public boolean drawBatch(SceneBase mScene, SpriteBatch batch) {
        // Vertices are transformed on the CPU by getXY, so only the scene's current MVP matrix is
        // uploaded and no per-model matrix is built.
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mScene.mMVPMatrix, 0);
        int vertexCount = batch.getVertexCount();
        // Each buffer is allocated once, sized from the vertex count at the first draw, and reused
        // afterwards.
        if (batch.mPosBuffer==null) batch.mPosBuffer = SpriteBatch.allocateBuffer(vertexCount*mPositionDataSize);
        if (batch.mTexBuffer==null) batch.mTexBuffer = SpriteBatch.allocateBuffer(vertexCount*TEXTURE_COORDINATE_DATA_SIZE);
        if (batch.mTypeBuffer==null) batch.mTypeBuffer = SpriteBatch.allocateBuffer(vertexCount*mTypeDataSize);
        FloatBuffer mPosBuffer = batch.mPosBuffer;
        FloatBuffer mTexBuffer = batch.mTexBuffer;
        FloatBuffer mTypeBuffer = batch.mTypeBuffer;

        mPosBuffer.position(0);
        mTexBuffer.position(0);
        mTypeBuffer.position(0);

        int thisVertexCount = 0;

        final int size = batch.modelList.size();
        for (int i = 0; i < size; i++) {
        	Model m = batch.modelList.get(i);
        	if (!m.isShown()) continue;
        	thisVertexCount += m.getVertexCount();

            // Unlike FractureShader, all data is rewritten on every call, whatever the batch's
            // change flags say.
            float[] posData = m.getPositionData();
            float[] texData = m.getTexCoordsAtlasData();

            // One step per vertex, reading x and y at offsets 0 and 1; for example, 9 floats with
            // a stride of 3 give 3 vertices and 3 typeData writes. typeData must hold
            // mTypeDataSize floats.
            for (int x = 0; x < posData.length; x += mPositionDataSize) {
            	m.getXY(posData[x+0], posData[x+1], scratchData);
            	mPosBuffer.put(scratchData);
            	mTypeBuffer.put(m.typeData);
            }
    		// The texture coordinates of each shown model are appended whole, after its vertices.
    		mTexBuffer.put(texData);
    	}
        fillData(mPosBuffer, mPositionHandle, mPositionDataSize);
        fillData(mTexBuffer, mTextureCoordsAtlasHandle, TEXTURE_COORDINATE_DATA_SIZE);

        fillData(mTypeBuffer, mTypeHandle, mTypeDataSize);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        int sheetTextureDataHandle = batch.getTextureResIdGL();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sheetTextureDataHandle);

        // thisVertexCount covers only shown models, so stale data beyond it is never drawn.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, thisVertexCount);

        return true;
    }

    /**
     * Rewinds the buffer and points the attribute at it tightly packed, with stride 0.
     */
    protected void fillData(FloatBuffer floatBuffer, int handle, int dataSize) {
        floatBuffer.position(0);
        GLES20.glEnableVertexAttribArray(handle);
        GLES20.glVertexAttribPointer(handle, dataSize, GLES20.GL_FLOAT, false,
                0, floatBuffer);
    }

    public boolean mdraw(Model m)
    {
        if (!m.isShown())
        {
            return false;
        }

        setAttributes(m);
        return true;
    }

    @Override
    protected void setAttributes(Model m) {
        // Draws one model from its own buffers; any exception is printed and swallowed.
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
        
        // The sampler reads unit 0, the unit drawBatch binds the sheet texture to.
        GLES20.glUniform1i(mTextureUniformHandleAtlas, 0);
    }
}
